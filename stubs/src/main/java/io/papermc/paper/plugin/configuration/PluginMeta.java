// Stand-in for the Paper server API: what plugin.yml says of the plug-in.
package io.papermc.paper.plugin.configuration;

public final class PluginMeta {

    private final String name;
    private final String version;

    public PluginMeta(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
