package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.ResourceSet;

/**
 * Tells the user, once the encrypted attributes of a suffix changed, to export the suffix to
 * the LDIF file and import it again so that the stored entries take the new form.
 */
class AttributeEncryptionWarningDialog extends AbstractDialog {
    private static final String SECTION = "attributeencryptionwarningdialog";
    private static final ResourceSet _resource = DSConfigPage._resource;

    public AttributeEncryptionWarningDialog(DSFramework framework, Suffix suffix, String fileName) {
        super(framework, _resource.getString(SECTION, "title"), true, CLOSE);
        setComponent(new MultilineLabel(_resource.getString(SECTION, "text",
                                                            new String[] { suffix.getName(), fileName }),
                                        5, 50));
    }
}
