package com.belrovio.admin.dirserv.config.replication;

import java.awt.Component;
import java.util.ListIterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a partial replication rule by its description, or its name, with the attributes it
 * replicates as tooltip; other values (the placeholder) as they are.
 */
class RuleCellRenderer extends DefaultListCellRenderer {
    /** The item shown when there is no rule to choose. */
    public static final String NO_RULE_AVAILABLE =
        ReplicaWizard._resource.getString("editagreementdialog", "norule-label");

    private PartialReplication _partialReplication;

    public RuleCellRenderer(PartialReplication partialReplication) {
        _partialReplication = partialReplication;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        String tooltip = null;
        if (value instanceof PartialRule) {
            PartialRule rule = (PartialRule) value;
            tooltip = getAttributes(rule);
            value = rule.description.equals("") ? rule.name : rule.description;
        }
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setToolTipText(tooltip);
        return this;
    }

    /**
     * The attribute lists of the rule's fractional elements, such as "exclude: mail, jpegPhoto".
     */
    private String getAttributes(PartialRule rule) {
        StringBuffer sb = new StringBuffer();
        ListIterator li = rule.getSubRuleList().listIterator();
        while (li.hasNext()) {
            PartialElement e = _partialReplication.getElement(
                ((PartialSubRule) li.next()).attributeElementName);
            if (e instanceof AttributeElement) {
                AttributeElement ae = (AttributeElement) e;
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(ae.exclude ? "exclude: " : "include: ").append(String.join(", ", ae.attributes));
            }
        }
        return (sb.length() == 0) ? null : sb.toString();
    }
}
