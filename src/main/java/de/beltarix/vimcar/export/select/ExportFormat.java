/*
 * Lists the export formats; PDF is the default and is always offered.
 */
package de.beltarix.vimcar.export.select;

public enum ExportFormat {
    PDF,
    WISO,
    HAUFE,
    CSV;
}
