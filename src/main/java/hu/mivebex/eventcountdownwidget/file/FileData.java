package hu.mivebex.eventcountdownwidget.file;

import java.io.Serializable;

/**
 * A settings file picked in FileChooser, handed back to Configure as the "selectedFileData" extra.
 */
public class FileData implements Serializable {

    private final String name;

    public FileData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
