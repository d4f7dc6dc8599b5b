/*
 * Groups one service entry with the goods attached to it as a serializable bean. goods holds
 * jdServiceProduct objects, which are themselves Serializable, so serializing an items writes its
 * goods along with it.
 */
package com.zy.record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class items
        implements Serializable
{
  /**
   * These text fields have no initializer and so start as null. Callers must check them for null
   * before calling methods on them.
   */
  public String id;
  public String serviceid;
  public String servicename;
  public String servicetypeid;
  public String servicetypename;
  /**
   * goods starts as an empty list and has no accessor. Callers read and add to this field
   * directly, and they all share the one list instance.
   */
  public List<jdServiceProduct> goods = new ArrayList<>();

  public String getId()
  {
    return this.id;
  }

  public String getServiceid()
  {
    return this.serviceid;
  }

  public String getServicename()
  {
    return this.servicename;
  }

  public String getServicetypeid()
  {
    return this.servicetypeid;
  }

  public String getServicetypename()
  {
    return this.servicetypename;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public void setServiceid(String serviceid)
  {
    this.serviceid = serviceid;
  }

  public void setServicename(String servicename)
  {
    this.servicename = servicename;
  }

  public void setServicetypeid(String servicetypeid)
  {
    this.servicetypeid = servicetypeid;
  }

  public void setServicetypename(String servicetypename)
  {
    this.servicetypename = servicetypename;
  }
}
