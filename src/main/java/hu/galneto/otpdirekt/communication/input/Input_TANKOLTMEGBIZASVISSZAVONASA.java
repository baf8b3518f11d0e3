/*
 * Request carrying three caller-supplied strings under isCreateDate, isCreateTime and isSeq; the
 * key constants are public so other code can use the same names.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_TANKOLTMEGBIZASVISSZAVONASA extends InputAncestorWithMobilToken {

    public static final String TANKOLAS_CREATE_DATE = "isCreateDate";
    public static final String TANKOLAS_CREATE_TIME = "isCreateTime";
    public static final String TANKOLAS_SEQ = "isSeq";

    public Input_TANKOLTMEGBIZASVISSZAVONASA(String createDate, String createTime, String seq){
        setObject(TANKOLAS_CREATE_DATE, createDate);
        setObject(TANKOLAS_CREATE_TIME, createTime);
        setObject(TANKOLAS_SEQ, seq);
    }
}
