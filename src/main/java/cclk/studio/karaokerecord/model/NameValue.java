/*
 * Mutable holder pairing a name string with a value string; both fields start null and the
 * accessors neither check nor convert them.
 */
package cclk.studio.karaokerecord.model;

public final class NameValue {
    private String name;
    private String value;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
