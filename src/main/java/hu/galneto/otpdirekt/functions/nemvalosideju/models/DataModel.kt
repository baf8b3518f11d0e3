/*
 * Holds any single value as the selection stored on the activity; the identification steps put an
 * IdTypeData here.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.models

class DataModel (val data : Any)
