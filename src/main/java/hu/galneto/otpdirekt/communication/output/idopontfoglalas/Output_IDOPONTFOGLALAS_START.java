/*
 * Output of the IDOPONTFOGLALAS_START call: a list of start records, a list of appointment
 * records, a phone number, a phone provider and a session identifier string. Each value has a
 * plain getter and setter, and no method checks or copies what it is given, so getters hand out
 * the stored references.
 */
package hu.galneto.otpdirekt.communication.output.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Record_IDOPONTFOGLALAS_APPOINTMENT;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Record_IDOPONTFOGLALAS_START;

import java.util.ArrayList;
import java.util.List;

/**
 * Kimenő paraméterek IDOPONTFOGLALAS_START hívásért
 */
public class Output_IDOPONTFOGLALAS_START extends OutputAncestor
{
    /**
     * Both record lists start as empty ArrayLists, so readers can iterate them before any setter
     * runs; package-private access lets classes in this package replace them directly.
     */
    List<Record_IDOPONTFOGLALAS_START> records = new ArrayList<>();

    List<Record_IDOPONTFOGLALAS_APPOINTMENT> appointmentRecords = new ArrayList<>();

    /**
     * The phone number and provider start as null, unlike bss_sessionid.
     */
    private String phonenumber;

    private String phoneprovider;

    /**
     * Defaults to the empty string rather than null, so callers can call string methods on it
     * without a null check unless a setter stores null.
     */
    private String bss_sessionid = "";

    //--------------------------------------------------------------------------------------------
    public String getPhonenumber()
    {
        return phonenumber;
    }

    //--------------------------------------------------------------------------------------------
    public void setPhonenumber(String phonenumber)
    {
        this.phonenumber = phonenumber;
    }

    //--------------------------------------------------------------------------------------------
    public String getPhoneprovider()
    {
        return phoneprovider;
    }

    //--------------------------------------------------------------------------------------------
    public void setPhoneprovider(String phoneprovider)
    {
        this.phoneprovider = phoneprovider;
    }

    //--------------------------------------------------------------------------------------------
    public List<Record_IDOPONTFOGLALAS_APPOINTMENT> getAppointmentRecords()
    {
        return appointmentRecords;
    }

    //--------------------------------------------------------------------------------------------
    public void setAppointmentRecords(List<Record_IDOPONTFOGLALAS_APPOINTMENT> appointmentRecords)
    {
        this.appointmentRecords = appointmentRecords;
    }

    //--------------------------------------------------------------------------------------------
    public String getBss_sessionid()
    {
        return bss_sessionid;
    }

    //--------------------------------------------------------------------------------------------
    public void setBss_sessionid(String bss_sessionid)
    {
        this.bss_sessionid = bss_sessionid;
    }

    //--------------------------------------------------------------------------------------------
    public List<Record_IDOPONTFOGLALAS_START> getRecords()
    {
        return records;
    }

    //--------------------------------------------------------------------------------------------
    public void setRecords(List<Record_IDOPONTFOGLALAS_START> records)
    {
        // Replaces the list reference outright; passing null makes getRecords return null
        // afterwards.
        this.records = records;
    }
}
