/* Stand-in for the Agama EMP client library (not served by any registry): its checked error. */
package tv.agama.emp.client.exception;

public class AgamaException extends Exception {
    public AgamaException(String message) {
        super(message);
    }
}
