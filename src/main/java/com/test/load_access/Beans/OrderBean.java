/*
 * Plain holder for one shipment order's id, shipment number, origin, destination, equipment,
 * length and weight, all as strings, plus a shipment status.
 */
package com.test.load_access.Beans;

public class OrderBean {

    /**
     * Every field except shipmentStatus starts null until its setter runs.
     */
    String Id;
    String Shipment_N;
    String orgin;
    String destination;
    String equipment;
    String length;
    String weight;
    /**
     * Starts as an empty string, so getShipmentStatus returns "" rather than null for an order
     * whose status was never set, unless null is passed to the setter.
     */
    String shipmentStatus = "";

    public void setId(String id) {
        this.Id = id;
    }

    public String getId() {
        return Id;
    }

    public void setOrgin(String orgin) {
        this.orgin = orgin;
    }

    public String getOrgin() {
        return orgin;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setShipment_N(String shipment_N) {
        this.Shipment_N = shipment_N;
    }

    public String getShipment_N() {
        return Shipment_N;
    }

    public String getShipmentStatus() {
        return shipmentStatus;
    }

    public void setShipmentStatus(String shipmentStatus) {
        this.shipmentStatus = shipmentStatus;
    }
}
