/* Stand-in for the directory-server console's ResourceEditor, the dialog that shows resource pages: the panels here show their pages themselves, so only the type is used. */
package com.belrovio.management.client.ug;

public class ResourceEditor {
}
