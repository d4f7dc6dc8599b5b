// Stand-in for the recognition SDK's licence request bean that its client hands to
// dalbelia.idcard.android.AuthService.ServiceBinder.authorize; no registry serves the SDK.
package unnamed;

public class AuthRequest {
    public String projectCode;
    public String authPath;
    public String app_code;
    public String project_code;
    public String wt_version;
    public String version_code;
    public String app_version;
}
