/* Stand-in for the directory-server console's IResourceEditorPage: a page that edits the entry a ResourcePageObservable holds. */
package com.belrovio.management.client.ug;

public interface IResourceEditorPage {
    /** parent is the editor showing the page; null where a panel shows it itself. */
    void initialize(ResourcePageObservable observable, ResourceEditor parent);

    /** False while the page holds values that cannot be saved. */
    boolean isComplete();

    /** Puts the page's values into the observable before it is written. */
    boolean save(ResourcePageObservable observable) throws Exception;

    /** Called once the observable is written to the directory. */
    boolean afterSave(ResourcePageObservable observable) throws Exception;
}
