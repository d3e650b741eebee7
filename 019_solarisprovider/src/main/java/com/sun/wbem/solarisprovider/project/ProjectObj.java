package com.sun.wbem.solarisprovider.project;

/**
 * A project of the project table: its name, ID and the users that are
 * members of it (the other fields of its entry are kept as they are).
 */
public class ProjectObj {

    private String projectName;
    private String projectID;
    private String[] projectUsers;
    private String comment = "";
    private String groups = "";
    private String attributes = "";

    public ProjectObj(String projectName) {
	this.projectName = projectName;
    }

    public String getProjectName() {
	return projectName;
    }

    public String getProjectID() {
	return projectID;
    }

    public void setProjectID(String projectID) {
	this.projectID = projectID;
    }

    /** The member users; null if none. */
    public String[] getProjectUsers() {
	return projectUsers;
    }

    public void setProjectUsers(String[] projectUsers) {
	this.projectUsers = projectUsers;
    }

    String getComment() {
	return comment;
    }

    void setComment(String comment) {
	this.comment = comment;
    }

    String getGroups() {
	return groups;
    }

    void setGroups(String groups) {
	this.groups = groups;
    }

    String getAttributes() {
	return attributes;
    }

    void setAttributes(String attributes) {
	this.attributes = attributes;
    }
}
