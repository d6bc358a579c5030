/*
 * Plain data holder for one contact's ID, code, name, phone and update time.
 */
package com.ixlelor.anjiilpcommon.passport;

import java.util.Date;

public class UserContact {
	public long UserID;
	public String UserCode;
	public String DisplayName;
	public String PhoneNumber;
	public Date UpdateTime;
}
