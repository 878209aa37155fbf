/*
 * Mutable, serializable record of one trip, held as eighteen text fields covering status, vehicle,
 * mineral type, parties, driver, times and position. It starts empty and is filled through
 * setters, with a getter for every field. Nothing converts, validates or links the values, so
 * callers parse numbers, times and coordinates themselves. toString dumps all fields for logging.
 */
package com.dradaria.cgm_vtms.network.model;

import java.io.Serializable;

/**
 * The serial form follows the class shape, so adding, removing or renaming fields makes instances
 * serialized before the change unreadable.
 */
public class Trip implements Serializable {

    private String tripId;
    private String tripStatus;
    private String vehicleNo;
    /**
     * kmhr, volume and the coordinates are text with no unit or format enforced; an empty string
     * and null stay distinct.
     */
    private String kmhr;
    private String mineralType;
    private String lessee;
    private String buyer;
    private String volume;
    private String contactNo;
    private String lastLocationName;
    private String receivedDate;
    private String driverName;
    /**
     * Both times are kept exactly as given; to compare them, a caller must first parse them to a
     * shared format.
     */
    private String actualTripStartTime;
    private String schTripEndTime;
    /**
     * Spelled lattitude in the field, its accessors and its toString label, so a search for
     * latitude misses it.
     */
    private String lattitude;
    private String longitude;
    private String transporterName;
    private String atrPassCode;


    /**
     * Leaves every field null, and toString then prints the text null for each one.
     */
    public Trip() {

    }

    /**
     * Setters store the reference as given, with no trimming or null check.
     */
    public void setLessee(String lessee) {
        this.lessee = lessee;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMineralType(String mineralType) {
        this.mineralType = mineralType;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setSchTripEndTime(String schTripEndTime) {
        this.schTripEndTime = schTripEndTime;
    }

    public void setTransporterName(String transporterName) {
        this.transporterName = transporterName;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getActualTripStartTime() {
        return actualTripStartTime;
    }

    public String getAtrPassCode() {
        return atrPassCode;
    }

    public String getBuyer() {
        return buyer;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getKmhr() {
        return kmhr;
    }

    public String getLastLocationName() {
        return lastLocationName;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLessee() {
        return lessee;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMineralType() {
        return mineralType;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public String getSchTripEndTime() {
        return schTripEndTime;
    }

    public String getTransporterName() {
        return transporterName;
    }

    public String getTripId() {
        return tripId;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVolume() {
        return volume;
    }

    /**
     * Setters and getters are interleaved out of field order; every field has exactly one of each.
     */
    public void setActualTripStartTime(String actualTripStartTime) {
        this.actualTripStartTime = actualTripStartTime;
    }

    public void setAtrPassCode(String atrPassCode) {
        this.atrPassCode = atrPassCode;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setKmhr(String kmhr) {
        this.kmhr = kmhr;
    }

    public void setLastLocationName(String lastLocationName) {
        this.lastLocationName = lastLocationName;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    /**
     * Labels are the class's own spellings rather than the field names, so receivedDate prints as
     * received_date and volume as Volume. A trip with only tripId "T1" set prints
     * Trips{tripid='T1', tripstatus='null', ...}.
     */
    @Override
    public String toString() {
        return "Trips{" +
                "tripid='" + tripId + '\'' +
                ", tripstatus='" + tripStatus + '\'' +
                ", vehicleno='" + vehicleNo + '\'' +
                ", kmhr='" + kmhr + '\'' +
                ", mineraltype='" + mineralType + '\'' +
                ", lessee='" + lessee + '\'' +
                ", buyer='" + buyer + '\'' +
                ", Volume='" + volume + '\'' +
                ", ContactNo='" + contactNo + '\'' +
                ", lastlocationname='" + lastLocationName + '\'' +
                ", received_date='" + receivedDate + '\'' +
                ", drivername='" + driverName + '\'' +
                ", actual_tripstarttime='" + actualTripStartTime + '\'' +
                ", sch_tripendtime='" + schTripEndTime + '\'' +
                ", lattitude='" + lattitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", transporterName='" + transporterName + '\'' +
                ", AtrPassCode='" + atrPassCode + '\'' +
                '}';
    }
}
