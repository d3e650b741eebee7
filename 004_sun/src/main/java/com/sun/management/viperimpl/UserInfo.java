/*
 * Holds connection and login details: host, port, user name, credential, and an optional role name
 * and role credential. The four text values are never kept as strings. Instead, init passes each
 * one to a private setter that stores every char XORed with a fixed mask in an int array. The
 * matching getter applies the same XOR to rebuild the string. Names use one mask and credentials
 * use another.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.services.AuthenticationInfo;

public class UserInfo implements AuthenticationInfo
{
	static final long serialVersionUID = -3115325290612861708L;

	/**
	 * One int per char of the name; an empty array stands for no name.
	 */
	private int[] username;
	private int[] password;

	private int[] rolename;
	private int[] rolepassword;

	private String hostname = null;
	private int port = 0;

	/**
	 * Constructors without a port pass 0, and those without role data pass null, which leaves the
	 * role arrays empty.
	 */
	public UserInfo( String hostName, String name, String credential)
	{
		init(hostName, 0, name, credential, null, null);
	}

	public UserInfo( String hostName, int port, String name, String credential)
	{
		init(hostName, port, name, credential, null, null);
	}

	public UserInfo( String hostName, String name, String credential, String rolename, String rolecredential )
	{
		init(hostName, 0, name, credential, rolename, rolecredential);
	}

	public UserInfo( String hostName, int port, String name, String credential, String rolename, String rolecredential ) 
	{
		init(hostName, port, name, credential, rolename, rolecredential);
	}

	private void init( String hostName, int port, String name, String credential, String rolename, String rolecredential )
	{
		// Null inputs become empty arrays, so the getters can always read .length without a null
		// check.
		if (name == null)
			username = new int[0];
		else
			setName(name);
		if (credential == null)
			password = new int[0];
		else
			setCredential(credential);
		if (rolename == null)
			this.rolename = new int[0];
		else
			setRoleName(rolename);
		if (rolecredential == null)
			rolepassword = new int[0];
		else
			setRoleCredential(rolecredential);
		setHostName(hostName);
		setPort(port);		
	}

	///
	///  A C C E S S   M E T H O D S
	/// 

	public String getHostName() {
		return hostname;
	}

	public int getPort() {
		return port;	
	}

	public String getName() { 
		int len = username.length;
		// An empty array yields null, so a null name and an empty name both read back as null; for
		// example, new UserInfo(host, "", pw).getName() returns null.
		if (len == 0) 
			return null;
		char[] chs = new char[len];
		for (--len; len >= 0; len--)
			chs[len] = (char)(username[len] ^ 0x7e44);
		return new String(chs); 
	}

	public String getCredential() { 
		// Unlike getName, an empty credential reads back as the empty string, not null.
		int len = password.length;
		char[] chs = new char[len];
		for (--len; len >= 0; len--)
			chs[len] = (char)(password[len] ^ 0x4e77);
		return new String(chs); 
	}

	public String getRoleName() { 
		int len = rolename.length;
		if (len == 0) 
			return null;
		char[] chs = new char[len];
		for (--len; len >= 0; len--)
			chs[len] = (char)(rolename[len] ^ 0x7e44);
		return new String(chs); 
	}

	public String getRoleCredential() { 
		int len = rolepassword.length;
		char[] chs = new char[len];
		for (--len; len >= 0; len--)
			chs[len] = (char)(rolepassword[len] ^ 0x4e77);
		return new String(chs); 
	}


	///
	/// inner methods for encrypting...
	///

	private void setHostName( String hostName ) {
		hostname = hostName;
	}

	private void setPort( int port ) {
		this.port = port;	
	}

	private void setName(String val) { 
		// For example, "ab" gives an int array of length 2, each element being the char code XORed
		// with the mask. getName XORs each element again to get "ab" back, since x ^ m ^ m == x.
		int len = val.length();
		char[] chs = new char[len];
		val.getChars(0, len, chs, 0);
		username = new int[len];
		for (--len; len >= 0; len--)
			username[len] = chs[len] ^ 0x7e44;
	}
	private void setCredential(String val) { 
		int len = val.length();
		char[] chs = new char[len];
		val.getChars(0, len, chs, 0);
		password = new int[len];
		for (--len; len >= 0; len--)
			password[len] = chs[len] ^ 0x4e77;
	}

	private void setRoleName(String val) { 
		int len = val.length();
		char[] chs = new char[len];
		val.getChars(0, len, chs, 0);
		rolename = new int[len];
		for (--len; len >= 0; len--)
			rolename[len] = chs[len] ^ 0x7e44;
	}
	private void setRoleCredential(String val) { 
		int len = val.length();
		char[] chs = new char[len];
		val.getChars(0, len, chs, 0);
		rolepassword = new int[len];
		for (--len; len >= 0; len--)
			rolepassword[len] = chs[len] ^ 0x4e77;
	}
}
