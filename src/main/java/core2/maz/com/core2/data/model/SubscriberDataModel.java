package core2.maz.com.core2.data.model;

/** A print subscriber's record, as the Maz server returns it with a login. */
public class SubscriberDataModel {
    private String startdate;
    private String enddate;
    private boolean all_access_active;
    private String user_message_description;

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public boolean isAllAccessActive() {
        return all_access_active;
    }

    public String getUserMessageDescription() {
        return user_message_description;
    }
}
