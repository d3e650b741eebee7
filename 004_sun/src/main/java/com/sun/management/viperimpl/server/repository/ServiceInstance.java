/*
 * Tracks one running service: its container, a prototype agent, the callers who have used it and
 * when it was created. The constructor derives an RMI stub for the container. newAgent records
 * each distinct caller and hands out a fresh agent of the prototype's class, wired to that stub,
 * so each client gets its own agent while all of them share the one container. Last access time
 * and user are read from the container.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VIdentity;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.ServiceContainer;
import com.sun.management.viperimpl.VCallerImpl;

import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteStub;
import java.util.Date;
import java.util.Vector;

public class ServiceInstance {
    private ServiceContainer container = null;
    private ServiceAgent agent = null;
    private Vector users = null; // List of VCaller users
    private Date createdTime = null;
    private RemoteStub stub = null;


    public ServiceInstance(ServiceContainer container, ServiceAgent oneAgent ,VCallerImpl firstUser){
	this.container = container;
	this.agent = oneAgent;
	try {
	    // toStub fails if the container is not exported. In that case the trace is printed, stub
	    // stays null, and newAgent passes that null to every agent it creates.
	    this.stub = (RemoteStub) RemoteObject.toStub(this.container);
	}
	catch(Exception e) {
	    e.printStackTrace();
	}
	users = new Vector();
	if(firstUser != null)
	    users.addElement((Object) firstUser);
	this.createdTime = new Date();
    }
    protected ServiceContainer getContainer(){
	return this.container;
    }
    public VCallerImpl[] getAllUsers(){
	VCallerImpl [] impls = new VCallerImpl[this.users.size()];
	for(int i = 0 ; i < impls.length ; ++i)
	    impls[i] = (VCallerImpl) this.users.elementAt(i);
	return impls;
    }
    protected ServiceAgent newAgent(VCallerImpl newUser){
	ServiceAgent nAgent = null;
	if(newUser != null){
	    int i;
	    // A linear search by equals stores each caller once, and a repeat caller still gets a new
	    // agent.
	    for(i = 0 ; i < this.users.size() ; ++i){
		if(newUser.equals((VIdentity) this.users.elementAt(i)))
		    break;
	    }
	    if(i == this.users.size())
		this.users.addElement((Object) newUser);
	    try {
		// Reflection needs an accessible no-arg constructor on the agent class. Any failure
		// returns null, as does a null newUser.
		nAgent = (ServiceAgent)this.agent.getClass().newInstance();
		nAgent.setContainer(this.stub);
	    } catch(Exception e) {
		e.printStackTrace();
		return null;
	    }
	}
	return nAgent;
    }
    public Date getCreatedTime(){
	// Returns a copy so callers cannot alter the stored creation time.
	return (Date) this.createdTime.clone();
    }
    public Date getLastAccessTime(){
	return this.container.getLastAccessTime();
    }
    public VIdentity getLastAccessUser(){
	return this.container.getLastAccessId();
    }
}
