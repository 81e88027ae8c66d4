/*
 * In-memory javax.jms.TextMessage holding a text body and a raw HashMap of properties, with values
 * stored boxed. The signature lives in that same map under "_MS_SIGNATURE", so the property
 * methods can read, replace or remove it. JMS header getters return fixed values (null, 0 or
 * false), and the header setters and acknowledge do nothing. Typed getters only cast the stored
 * object and do no conversion between types.
 */
package com.vmware.vdi.messagesecurity;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.TextMessage;

/**
 * Minimal in-memory TextMessage holding a text body and a map of properties.
 */
public class StringMessageDelegate implements TextMessage {

    String text;
    /**
     * Values are boxed objects; each typed getter casts back to the type it expects.
     */
    Map properties = new HashMap();
    public StringMessageDelegate(String text) {
        this.text = text;
    }
    public StringMessageDelegate(String text, String signature) {
        // Shares the property namespace: setStringProperty("_MS_SIGNATURE", x) replaces the
        // signature and clearProperties drops it.
        this.properties.put("_MS_SIGNATURE", signature);
        this.text = text;
    }
    public String getSignature() {
        return (String)this.properties.get("_MS_SIGNATURE");
    }
    public void acknowledge() throws JMSException {

    }

    public void clearBody() throws JMSException {
        // After this, getText returns null until setText is called.
        this.text = null;
    }

    public void clearProperties() throws JMSException {
        // Replaces the map rather than clearing it, so an enumeration taken earlier still walks
        // the old keys.
        this.properties = new HashMap();
    }

    public boolean getBooleanProperty(String name) throws JMSException {
        // Unboxing a missing property throws NullPointerException. A value stored under another
        // type throws ClassCastException: after setIntProperty("n", 5), getLongProperty("n") fails
        // because an Integer is not a Long.
        return (Boolean)this.properties.get(name);
    }

    public byte getByteProperty(String name) throws JMSException {
        return (Byte) this.properties.get(name);
    }

    public double getDoubleProperty(String name) throws JMSException {
        return (Double) this.properties.get(name);
    }

    public float getFloatProperty(String name) throws JMSException {
        return (Float) this.properties.get(name);
    }

    public int getIntProperty(String name) throws JMSException {
        return (Integer) this.properties.get(name);
    }

    public String getJMSCorrelationID() throws JMSException {
        // Header values are constants, unaffected by the matching setters.
        return null;
    }

    public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
        return null;
    }

    public int getJMSDeliveryMode() throws JMSException {
        return 0;
    }

    public Destination getJMSDestination() throws JMSException {
        return null;
    }

    public long getJMSExpiration() throws JMSException {
        return 0;
    }

    public String getJMSMessageID() throws JMSException {
       return null;
    }

    public int getJMSPriority() throws JMSException {
        return 0;
    }

    public boolean getJMSRedelivered() throws JMSException {
        return false;
    }

    public Destination getJMSReplyTo() throws JMSException {
        return null;
    }

    public long getJMSTimestamp() throws JMSException {
       return 0;
    }

    public String getJMSType() throws JMSException {
       return null;
    }

    public long getLongProperty(String name) throws JMSException {
        return (Long) this.properties.get(name);
    }

    public Object getObjectProperty(String name) throws JMSException {
        return this.properties.get(name);
    }

    public Enumeration getPropertyNames() throws JMSException {
        return Collections.enumeration(this.properties.keySet());
    }

    public short getShortProperty(String name) throws JMSException {
        return (Short) this.properties.get(name);
    }

    public String getStringProperty(String name) throws JMSException {
        // A missing property returns null here, since no unboxing happens; a non-String value
        // still throws ClassCastException.
        return (String) this.properties.get(name);
    }

    public boolean propertyExists(String name) throws JMSException {
        return this.properties.containsKey(name);
    }

    public void setBooleanProperty(String name, boolean value)
            throws JMSException {
        this.properties.put(name,new Boolean(value));
    }

    public void setByteProperty(String name, byte value) throws JMSException {
        this.properties.put(name,new Byte(value));
    }

    public void setDoubleProperty(String name, double value) throws JMSException {
        this.properties.put(name,new Double(value));
    }

    public void setFloatProperty(String name, float value) throws JMSException {
        this.properties.put(name,new Float(value));
    }

    public void setIntProperty(String name, int value) throws JMSException {
        this.properties.put(name,new Integer(value));
    }

    /**
     * Header setters discard their argument, so header values are never retained.
     */
    public void setJMSCorrelationID(String correlationID) throws JMSException {

    }

    public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException {

    }

    public void setJMSDeliveryMode(int deliveryMode) throws JMSException {

    }

    public void setJMSDestination(Destination destination) throws JMSException {

    }

    public void setJMSExpiration(long expiration) throws JMSException {

    }

    public void setJMSMessageID(String id) throws JMSException {

    }

    public void setJMSPriority(int priority) throws JMSException {

    }

    public void setJMSRedelivered(boolean redelivered) throws JMSException {

    }

    public void setJMSReplyTo(Destination destination) throws JMSException {

    }

    public void setJMSTimestamp(long timestamp) throws JMSException {

    }

    public void setJMSType(String type) throws JMSException {

    }

    public void setLongProperty(String name, long value) throws JMSException {
        this.properties.put(name,new Long(value));
    }

    public void setObjectProperty(String name, Object value)
            throws JMSException {
        // Stores any object without a type check; a later typed getter will cast it.
        this.properties.put(name,value);
    }

    public void setShortProperty(String name, short value) throws JMSException {
        this.properties.put(name,new Short(value));
    }

    public void setStringProperty(String name, String value) throws JMSException {
        this.properties.put(name,value);
    }

    public String getText() throws JMSException {
        return this.text;
    }

    public void setText(String body) throws JMSException {
        this.text = body;
    }

}
