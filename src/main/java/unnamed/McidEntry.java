/*
 * Typed view over an AppConfig dictionary that exposes an integer mcid and a parent node. Every
 * read and write goes straight to the wrapped config.
 */
package unnamed;

public class McidEntry implements ConfigProvider {
    public final static String EMPTY = "";

    private final AppConfig dictionary;

    public McidEntry(AppConfig config) {
        // Keeps the passed config itself, so changes are visible to other holders of it.
        this.dictionary = config;
    }

    public McidEntry() {
        this.dictionary = new AppConfig();
        dictionary.setString(StringValue.TYPE, EMPTY);
    }

    @Override
    public AppConfig getConfig() {
        return dictionary;
    }

    public int getMcid() {
        return getConfig().getInt(StringValue.MCID);
    }

    public ParentNode getParent() {
        AppConfig parent = (AppConfig) getConfig().getObject(StringValue.PARENT);
        // Each call wraps the stored config in a new ParentNode, and gives null when none is
        // stored.
        return parent != null ? new ParentNode(parent) : null;
    }

    public void setMcid(int mcid) {
        getConfig().setInt(StringValue.MCID, mcid);
    }

    public void setParent(ParentNode parent) {
        getConfig().setItem(StringValue.PARENT, parent);
    }

    @Override
    public String toString() {
        return "mcid=" + getMcid();
    }
}
