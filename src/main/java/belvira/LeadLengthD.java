/*
 * Holds one double as a mutable, serializable object that Jackson, Gson and JAXB each map through
 * the single field named value.
 */
package belvira;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Only fields are detected, so Jackson ignores getValue and setValue and maps just _value.
 */
@JsonAutoDetect(
	creatorVisibility = Visibility.NONE, 
	fieldVisibility = Visibility.ANY,
	getterVisibility = Visibility.NONE,
	isGetterVisibility = Visibility.NONE,
	setterVisibility = Visibility.NONE)
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonPropertyOrder({"value"})
public class LeadLengthD implements Serializable {
	private static final long serialVersionUID = 1L;

	public static LeadLengthD create(double value) {
		return new LeadLengthD(value);
	}
	
	@JsonProperty("value")
	@SerializedName("value")
	@XmlElement(name="value")
	private double _value;
	
	// The empty constructor lets Jackson and JAXB build an instance before filling the field,
	// which starts at 0.0.
	public LeadLengthD() {
		
	}
	
	public LeadLengthD(double value) {
		_value = value;
	}
	
	@Override
	public LeadLengthD clone() {
		return new LeadLengthD(_value);
	}
	
	public double getValue() {
		return _value;
	}
	
	public void setValue(double value) {
		_value = value;
	}
	
	@Override
	public boolean equals(Object o) {
		// The exact class is required, so an instance of a subclass is never equal to a
		// LeadLengthD.
		if (o == null || o.getClass() != LeadLengthD.class) {
			return false;
		}
		
		// Exact comparison: NaN is never equal to itself, while 0.0 and -0.0 are equal.
		return ((LeadLengthD)o).getValue() == getValue();
	}
	
	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, so the two equal zeros hash alike.
		return Double.hashCode(_value + 0.0);
	}
	
	@Override
	public String toString() {
		// Formats the boxed double with its toString, so 2.5 prints as "2.5".
		return String.format("%1$s", _value);
	}
}
