/* Stand-in for the directory-server console's IPage: a page that the console frame shows. */
package com.belrovio.management.client;

public interface IPage {
    /** Called once, before the page is shown. */
    void initialize(IFramework framework);

    String getPageTitle();

    void pageSelected(IFramework framework);

    void pageUnselected(IFramework framework);

    /** Called before the frame closes; throwing keeps it open. */
    void actionViewClosing(IFramework framework) throws CloseVetoException;
}
