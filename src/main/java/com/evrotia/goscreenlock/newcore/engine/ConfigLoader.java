package com.evrotia.goscreenlock.newcore.engine;

import android.util.Log;

import com.evrotia.goscreenlock.newcore.component.ComponentSpec;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a theme config from the assets of the active theme's context (ThemeSkinManager must have
 * been set up): an XML file whose root holds
 * {@code <Entry type="string|number" key=".." value=".."/>} and
 * {@code <Component id=".." name=".." package=".." class=".."/>} elements.
 */
public final class ConfigLoader {
    private final ArrayList<ConfigEntry> entries = new ArrayList<ConfigEntry>();
    private final ArrayList<ComponentSpec> components = new ArrayList<ComponentSpec>();

    /**
     * False when the file is missing or unreadable; the lists then stay empty.
     */
    public final boolean loadConfig(String name) {
        entries.clear();
        components.clear();
        try {
            InputStream in = ThemeSkinManager.getInstance(null).getThemeContext().getAssets().open(name);
            Element root;
            try {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getDocumentElement();
            } finally {
                in.close();
            }
            NodeList nodes = root.getElementsByTagName("Entry");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                entries.add(new ConfigEntry(e.getAttribute("type"), e.getAttribute("key"),
                        e.getAttribute("value")));
            }
            nodes = root.getElementsByTagName("Component");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                components.add(new ComponentSpec(e.getAttribute("id"), e.getAttribute("name"),
                        e.getAttribute("package"), e.getAttribute("class")));
            }
            return true;
        } catch (Exception e) {
            Log.w("ConfigLoader", "no config " + name + ": " + e);
            return false;
        }
    }

    public final Collection<ConfigEntry> getEntries() {
        return entries;
    }

    public final Collection<ComponentSpec> getComponents() {
        return components;
    }
}
