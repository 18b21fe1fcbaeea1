package com.zenvalia.sedonanet.datatypes;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Kit;
import teltaria.Schema;

@NiagaraType
@NiagaraProperty(
  name = "schemaKey",
  type = "String",
  defaultValue = "",
  flags = Flags.TRANSIENT | Flags.READONLY
)
@NiagaraProperty(
  name = "platformId",
  type = "String",
  defaultValue = "",
  flags = Flags.TRANSIENT | Flags.READONLY
)
public class BKits
    extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "schemaKey"

  /**
   * Slot for the {@code schemaKey} property.
   * @see com.zenvalia.sedonanet.datatypes.BKits#getSchemaKey
   * @see com.zenvalia.sedonanet.datatypes.BKits#setSchemaKey
   */
  public static final Property schemaKey = newProperty(Flags.TRANSIENT | Flags.READONLY, "", null);

  /**
   * Get the {@code schemaKey} property.
   * @see com.zenvalia.sedonanet.datatypes.BKits#schemaKey
   */
  public String getSchemaKey() { return getString(schemaKey); }

  /**
   * Set the {@code schemaKey} property.
   * @see com.zenvalia.sedonanet.datatypes.BKits#schemaKey
   */
  public void setSchemaKey(String v) { setString(schemaKey, v, null); }

  //endregion Property "schemaKey"

  //region Property "platformId"

  /**
   * Slot for the {@code platformId} property.
   * @see com.zenvalia.sedonanet.datatypes.BKits#getPlatformId
   * @see com.zenvalia.sedonanet.datatypes.BKits#setPlatformId
   */
  public static final Property platformId = newProperty(Flags.TRANSIENT | Flags.READONLY, "", null);

  /**
   * Get the {@code platformId} property.
   * @see com.zenvalia.sedonanet.datatypes.BKits#platformId
   */
  public String getPlatformId() { return getString(platformId); }

  /**
   * Set the {@code platformId} property.
   * @see com.zenvalia.sedonanet.datatypes.BKits#platformId
   */
  public void setPlatformId(String v) { setString(platformId, v, null); }

  //endregion Property "platformId"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKits.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  public BKits() {}
  
  /**
   * A null schema leaves the key empty and adds no kit children.
   */
  public BKits(Schema schema) {
	  this.schema = schema;
	  if (schema == null) return;
	  
	  // One BKitInfo child is added per kit in the schema, named after that kit.
	  this.setSchemaKey(schema.key);
	  
	  for (Kit k : schema.kits) {
		  add(k.name, new BKitInfo(this, k.name), 8194);
	  }
	  
  }
  
  public Schema getSchema() {
	  return schema;
  }
  
  /**
   * qName must contain a colon, because the kit name is the text before the first one. For
   * example, "kitA:TypeB" looks up "kitA". Without a colon, substring throws.
   */
  public Kit kit(String qName) {
	  String kitName = qName.substring(0, qName.indexOf(':'));
	  return schema.kit(kitName);
  }
  
  Schema schema;
}
