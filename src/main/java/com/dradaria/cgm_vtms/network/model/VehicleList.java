/*
 * Mutable, serializable record of one vehicle: identity, owner, device numbers, capacity and load,
 * speed and position, and mineral details with an ATR number and date. All twenty-eight fields are
 * strings set through setters. Twenty-seven have getters, and vehicleId is written only and shown
 * only by toString. No value is parsed or checked, and the default constructor leaves everything
 * null until it is filled.
 */
package com.dradaria.cgm_vtms.network.model;

import java.io.Serializable;

/**
 * The serial form follows the class shape, so changing the field list makes instances serialized
 * before the change unreadable.
 */
public class VehicleList implements Serializable {

    /**
     * Stored with the vehicle data and printed first by toString; nothing here reads or interprets
     * it.
     */
    private String pageName;
    /**
     * Written through setVehicleId and visible only in toString, since it has no getter.
     */
    private String vehicleId;
    private String vehicleNo;
    private String modelNo;
    /**
     * trackType, incidentStartTime and vehicleStatus are free text; no set of allowed values is
     * enforced.
     */
    private String trackType;
    private String incidentStartTime;
    private String vehicleStatus;
    private String vehicleOwnerName;
    private String district;
    private String serviceType;
    private String vehicleOwnerNumber;
    /**
     * Kept as text, so leading zeros and grouping survive unchanged.
     */
    private String imeiNumber;
    private String serialNumber;
    private String simNumber;
    /**
     * Capacity, speed and actual load carry no unit; callers must agree on one and parse the
     * values before comparing them.
     */
    private String vehicleCapacity;
    private String currentSpeed;
    private String lesseeName;
    /**
     * stockiestName, lesseeName and transporterName are separate free-text parties with no link
     * between them here.
     */
    private String stockiestName;
    private String transporterName;
    private String transporterContact;
    private String mineralName;
    private String mineralType;
    /**
     * The accessors spell this pair in capitals, as in setATRNo and getATRDate, unlike the field
     * names.
     */
    private String atrNo;
    private String atrDate;
    /**
     * Latitude and longitude are separate strings; a caller building a point must parse both and
     * handle null or blank.
     */
    private String latitude;
    private String longitude;
    private String vehicleActualLoad;
    /**
     * reason has no tie to vehicleStatus here; each is set on its own.
     */
    private String reason;


    public String  getVehicleNo() {
        return vehicleNo;
    }

    public void setATRDate(String atrDate) {
        this.atrDate = atrDate;
    }

    public void setATRNo(String atrNo) {
        this.atrNo = atrNo;
    }

    public void setCurrentSpeed(String currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * IMEI is capitalised in the accessor names but not in the field.
     */
    public void setIMEINumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setIncidentStartTime(String incidentStartTime) {
        this.incidentStartTime = incidentStartTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLesseeName(String lesseeName) {
        this.lesseeName = lesseeName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMineralName(String mineralName) {
        this.mineralName = mineralName;
    }

    public void setMineralType(String mineralType) {
        this.mineralType = mineralType;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }

    public void setStockiestName(String stockiestName) {
        this.stockiestName = stockiestName;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public void setTransporterContact(String transporterContact) {
        this.transporterContact = transporterContact;
    }

    public void setTransporterName(String transporterName) {
        this.transporterName = transporterName;
    }

    public void setVehicleActualLoad(String vehicleActualLoad) {
        this.vehicleActualLoad = vehicleActualLoad;
    }

    public void setVehicleCapacity(String vehicleCapacity) {
        this.vehicleCapacity = vehicleCapacity;
    }

    public void setVehicleOwnerName(String vehicleOwnerName) {
        this.vehicleOwnerName = vehicleOwnerName;
    }

    public void setVehicleOwnerNumber(String vehicleOwnerNumber) {
        this.vehicleOwnerNumber = vehicleOwnerNumber;
    }

    public String getATRDate() {
        return atrDate;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getATRNo() {
        return atrNo;
    }

    /**
     * The only way to set vehicleId.
     */
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getDistrict() {
        return district;
    }

    public String getIMEINumber() {
        return imeiNumber;
    }

    public String getIncidentStartTime() {
        return incidentStartTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLesseeName() {
        return lesseeName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMineralName() {
        return mineralName;
    }

    public String getMineralType() {
        return mineralType;
    }

    public String getModelNo() {
        return modelNo;
    }

    public String getPageName() {
        return pageName;
    }

    public String getReason() {
        return reason;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public String getStockiestName() {
        return stockiestName;
    }

    public String getTrackType() {
        return trackType;
    }

    public String getTransporterContact() {
        return transporterContact;
    }

    public String getTransporterName() {
        return transporterName;
    }

    public String getVehicleActualLoad() {
        return vehicleActualLoad;
    }

    public String getVehicleCapacity() {
        return vehicleCapacity;
    }

    public String getVehicleOwnerName() {
        return vehicleOwnerName;
    }

    public String getVehicleOwnerNumber() {
        return vehicleOwnerNumber;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    /**
     * Sits after the accessors; it assigns nothing, so every getter returns null before setters
     * run.
     */
    public VehicleList() {

    }

    /**
     * Prints all twenty-eight fields in declaration order, with labels in mixed case such as
     * VehicleStatus and tracktype. Unset fields print as 'null', so a vehicle with only vehicleNo
     * "X1" set reads VehicleList{pagename='null', vehicleid='null', vehicleno='X1', ...}.
     */
    @Override
    public String toString() {
        return "VehicleList{" +
                "pagename='" + pageName + '\'' +
                ", vehicleid='" + vehicleId + '\'' +
                ", vehicleno='" + vehicleNo + '\'' +
                ", modelNo='" + modelNo + '\'' +
                ", tracktype='" + trackType + '\'' +
                ", incidentstarttime='" + incidentStartTime + '\'' +
                ", VehicleStatus='" + vehicleStatus + '\'' +
                ", VehicleOwnerName='" + vehicleOwnerName + '\'' +
                ", District='" + district + '\'' +
                ", ServiceType='" + serviceType + '\'' +
                ", VehicleOwnerNumber='" + vehicleOwnerNumber + '\'' +
                ", IMEINumber='" + imeiNumber + '\'' +
                ", SerialNumber='" + serialNumber + '\'' +
                ", SimNumber='" + simNumber + '\'' +
                ", VehicleCapacity='" + vehicleCapacity + '\'' +
                ", CurrentSpeed='" + currentSpeed + '\'' +
                ", LesseeName='" + lesseeName + '\'' +
                ", StockiestName='" + stockiestName + '\'' +
                ", TransporterName='" + transporterName + '\'' +
                ", TransporterContact='" + transporterContact + '\'' +
                ", MineralName='" + mineralName + '\'' +
                ", MineralType='" + mineralType + '\'' +
                ", ATRNo='" + atrNo + '\'' +
                ", ATRDate='" + atrDate + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", VehicleActualLoad='" + vehicleActualLoad + '\'' +
                ", Reason='" + reason + '\'' +
                '}';
    }
}
