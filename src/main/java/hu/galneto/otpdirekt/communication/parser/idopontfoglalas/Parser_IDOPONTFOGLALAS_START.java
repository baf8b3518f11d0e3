/*
 * Reads the start answer of appointment booking from XML into one output. bss_sessionid,
 * phonenumber and phoneprovider are copied wherever they close. Each record element becomes a
 * topic record, and each appointmentlist element becomes one appointment record. Both record
 * fields start non-null, are replaced when their start tags open and are set to null when they
 * close, so while both are non-null a closing topic_id or topic_name is written into both.
 */
package hu.galneto.otpdirekt.communication.parser.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_START;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Record_IDOPONTFOGLALAS_APPOINTMENT;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Record_IDOPONTFOGLALAS_START;

import org.xml.sax.Attributes;

public class Parser_IDOPONTFOGLALAS_START extends ParserTemplate {

    private Output_IDOPONTFOGLALAS_START output = new Output_IDOPONTFOGLALAS_START();

    /**
     * Non-null before the first record tag, so topic fields closed earlier are written into this
     * instance, which is then replaced and never added.
     */
    private Record_IDOPONTFOGLALAS_START record = new Record_IDOPONTFOGLALAS_START();
    private Record_IDOPONTFOGLALAS_APPOINTMENT appointmentRecord = new Record_IDOPONTFOGLALAS_APPOINTMENT();

    boolean isInTopicList = false;
    boolean isInAppointmentList = false;

    @Override
    protected void didStartElement(String elementName, Attributes attributes) {
        if ("record".equals(elementName)) {
            record = new Record_IDOPONTFOGLALAS_START();
        }
        // Appointment fields are read directly inside appointmentlist, so one appointment record
        // is created per appointmentlist start tag.
        if ("appointmentlist".equals(elementName)) {
            appointmentRecord = new Record_IDOPONTFOGLALAS_APPOINTMENT();
        }
    }

    @Override
    protected void didEndElement(String elementName) {
        if ("bss_sessionid".equals(elementName)) {
            output.setBss_sessionid(currentProperty);
        }
        if ("phonenumber".equals(elementName)) {
            output.setPhonenumber(currentProperty);
        }
        if ("phoneprovider".equals(elementName)) {
            output.setPhoneprovider(currentProperty);
        }
        if (record != null) {
            if ("record".equals(elementName)) {
                output.getRecords().add(record);
                record = null;
                // Returning here keeps the closing record tag away from the appointment checks
                // below.
                return;
            } else {
                if ("topic_id".equals(elementName) && isCurrentPropertyValid()) {
                    record.setTopicId(currentProperty);
                } else if ("topic_name".equals(elementName) && isCurrentPropertyValid()) {
                    record.setTopicName(currentProperty);
                } else if ("topic_description".equals(elementName) && isCurrentPropertyValid()) {
                    record.setTopicDescription(currentProperty);
                } else if ("default_duration".equals(elementName) && isCurrentPropertyValid()) {
                    record.setDefaultDuration(currentProperty);
                }

                isInTopicList = false;
            }
        }

        if ("appointment_id".equals(elementName)) {
            appointmentRecord.setAppointmentId(currentProperty);
        }
        if (appointmentRecord != null) {
            if ("appointmentlist".equals(elementName)) {
                output.getAppointmentRecords().add(appointmentRecord);
                // Several appointmentlist elements give several appointment records, in document
                // order.
                appointmentRecord = null;
                return;
            } else {
                if ("appointment_id".equals(elementName)) {
                    appointmentRecord.setAppointmentId(currentProperty);
                }

                // Topic ids and names closed after the last record element reach only the
                // appointment, since record is null by then.
                if ("topic_id".equals(elementName) && isCurrentPropertyValid()) {
                    appointmentRecord.setTopicId(currentProperty);
                } else if ("topic_name".equals(elementName) && isCurrentPropertyValid()) {
                    appointmentRecord.setTopicName(currentProperty);
                } else if ("branch_id".equals(elementName) && isCurrentPropertyValid()) {
                    appointmentRecord.setBranchId(currentProperty);
                } else if ("branch_code".equals(elementName) && isCurrentPropertyValid()) {
                    appointmentRecord.setBranchCode(currentProperty);
                } else if ("branch_name".equals(elementName) && isCurrentPropertyValid()) {
                    appointmentRecord.setBranchName(currentProperty);
                } else if ("branch_address".equals(elementName) && isCurrentPropertyValid()) {
                    appointmentRecord.setBranchAddress(currentProperty);
                } else if ("start_time".equals(elementName) && isCurrentPropertyValid()) {
                    appointmentRecord.setStartTime(currentProperty);
                } else if ("special_serving".equals(elementName) && isCurrentPropertyValid()) {
                    // Case-insensitive: "Y" or "y" gives true, and any other valid text such as
                    // "N" gives false.
                    appointmentRecord.setSpecialServing(currentProperty.toLowerCase().equals("y"));
                } else if ("email_notifier_address".equals(elementName) && isCurrentPropertyValid()) {
                    appointmentRecord.setEmailNotifyAddress(currentProperty);
                }

                isInAppointmentList = false;
            }
        }
    }

    @Override
    public OutputAncestor parseData(String data) {
        innerParse(data);
        addErrorMessagesToValueObject(output);

        return output;
    }

}
