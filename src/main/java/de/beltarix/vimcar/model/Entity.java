package de.beltarix.vimcar.model;

import org.joda.time.DateTime;

/**
 * Base of the model objects. id is the local key and serverId the key on the server. Both stay 0,
 * the times null and the flags false until set.
 */
public abstract class Entity {
  /**
   * Local ID
   */
  private long id;

  /**
   * ID that identifies the entity on the server
   */
  private long serverId;

  /**
   * Time when the entity was initially created on the server
   */
  private DateTime serverCreationTime;

  /**
   * Time when the entity was last modified on the server
   */
  private DateTime serverModifiedTime;

  /**
   * Time when the entity was last modified on the client
   */
  private DateTime clientModifiedTime;

  /**
   * {@code true} if entity was modified on the client
   */
  private boolean clientModified;

  /**
   * {@code true} if entity was deleted
   */
  private boolean clientDeleted;

  /**
   * The creator's user id. It is 0 until set.
   */
  private long creatorUserId;

  /**
   * Create a new Entity.
   */
  public Entity() {
  }

  /**
   * Copies every field except creatorUserId, which stays 0 in the new object. Null times stay
   * null; non-null ones get new DateTime instances.
   */
  public Entity(Entity copyFrom) {
    this.id = copyFrom.id;
    this.serverId = copyFrom.serverId;
    this.serverCreationTime = copyFrom.serverCreationTime == null ? null : new DateTime(copyFrom.serverCreationTime);
    this.serverModifiedTime = copyFrom.serverModifiedTime == null ? null : new DateTime(copyFrom.serverModifiedTime);
    this.clientModifiedTime = copyFrom.clientModifiedTime == null ? null : new DateTime(copyFrom.clientModifiedTime);
    this.clientModified = copyFrom.clientModified;
    this.clientDeleted = copyFrom.clientDeleted;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  /**
   * Despite the parameter name, this sets serverId, not the local id.
   */
  public void setServerId(long id) {
    this.serverId = id;
  }

  public long getServerId() {
    return serverId;
  }

  /**
   * Getters/setters for the {@code creatorUserId} field.
   */
  public long getCreatorUserId() {
    return creatorUserId;
  }

  public void setCreatorUserId(long creatorUserId) {
    this.creatorUserId = creatorUserId;
  }

  /**
   * Getters/setters for the {@code serverCreationTime} field.
   */
  public DateTime getServerCreationTime() {
    return serverCreationTime;
  }

  public void setServerCreationTime(DateTime date) {
    this.serverCreationTime = date;
  }

  /**
   * Getters/setters for the {@code serverModifiedTime} field.
   */
  public DateTime getServerModifiedTime() {
    return serverModifiedTime;
  }

  public void setServerModifiedTime(DateTime date) {
    this.serverModifiedTime = date;
  }

  /**
   * Getters/setters for the {@code clientModifiedTime} field.
   */
  public DateTime getClientModifiedTime() {
    return clientModifiedTime;
  }

  public void setClientModifiedTime(DateTime date) {
    this.clientModifiedTime = date;
  }

  /**
   * Getters/setters for the {@code clientModified} field.
   */
  public boolean getClientModified() {
    return clientModified;
  }

  public void setClientModified(boolean clientModified) {
    this.clientModified = clientModified;
  }

  /**
   * Getters/setters for the {@code clientDeleted} field.
   */
  public boolean getClientDeleted() {
    return clientDeleted;
  }

  public void setClientDeleted(boolean clientDeleted) {
    this.clientDeleted = clientDeleted;
  }
}
