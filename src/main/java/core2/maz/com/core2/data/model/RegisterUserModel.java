package core2.maz.com.core2.data.model;

public class RegisterUserModel {
    private UserModel app_user;
    /** Bloomberg builds log in through the register endpoint: force lets an existing user in. */
    private Boolean force;

    public UserModel getApp_user() {
        return app_user;
    }

    public void setApp_user(UserModel app_user) {
        this.app_user = app_user;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }
}
