// Stand-in for the game server's API (see README.md): the settings as UTF-8 YAML, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object data;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = new Yaml().load(in);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Bad YAML in " + file, e);
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException("No settings at the top of " + file, null);
        }
        values.clear();
        if (data != null) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                values.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit, which first makes any missing parent folders, this fails with an
        // IOException when the folder is absent.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, out);
        }
    }
}
