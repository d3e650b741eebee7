package com.sun.admin.patchmgr.client;

/**
 * What a node of the tool's navigation tree carries: the Content shown
 * when the node is selected.
 */
public class TreeNodeData {

    private Content content;

    public TreeNodeData(Content content) {
	this.content = content;
    }

    public Content getContent() {
	return content;
    }
}
