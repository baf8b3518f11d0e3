/*
 * Plain holder for a person's first name, last name and phone number, all non-null.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.models

class RegistrationData (
    val firstName : String,
    val lastName : String,
    val phone : String
)
