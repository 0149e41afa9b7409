/*
 * Values of one listed app, set once in the constructor and read through getters; AppListAdapter
 * shows only the name.
 */
package renlevia.samsung.smart.tv.remote.control;

/** An app installed on the TV, as "ed.installedApp.get" lists it. */
public class AppItem {
    private String appId;
    private String icon;
    private String name;
    private String appType;

    public AppItem(String appId, String icon, String name, String appType) {
        this.appId = appId;
        this.icon = icon;
        this.name = name;
        this.appType = appType;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getName() {
        return this.name;
    }

    public String getAppType() {
        return this.appType;
    }
}
