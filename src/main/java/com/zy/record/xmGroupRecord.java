/*
 * Pairs a group id with an org name, starting at "0" and an empty name; xmRecordItem deduplicates
 * these records by orgname alone.
 */
package com.zy.record;

public class xmGroupRecord {
    public String groupid = "0";
    public String orgname = "";

    public String getGroupid() {
        return groupid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }
}
