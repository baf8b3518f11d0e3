/*
 * Builds a request for one appointment id with fixed HAZIBANK channel and identity values, so
 * unlike the other requests here it never reads the session's contract type.
 */
package hu.galneto.otpdirekt.communication.input.idopontfoglalas;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_IDOPONTLEMONDAS extends InputAncestorWithMobilToken {

    /**
     * Kept apart from the isAppointmentId map entry. The constructor writes only the map, so the
     * getter returns null until the setter is called, and the setter does not touch the map.
     */
    private String isAppointmentId;

    public String getIsAppointmentId() {
        return isAppointmentId;
    }

    public void setIsAppointmentId(String isAppointmentId) {
        this.isAppointmentId = isAppointmentId;
    }

    public Input_IDOPONTLEMONDAS(String appointmentId){
        setObject("isAppointmentId", appointmentId);
        setObject("isLangCode", "HU");
        setObject("isChannelName", "HAZIBANK");
        setObject("isEmployeeAuthId", "HAZIBANK");
        setObject("isEmployeeId", "HAZIBANK");
        setObject("isSystemName", "HAZIBANK");
    }

}
