/*
 * Accessor for each of seven probe types: telephony, device, OS, network, hardware, media and
 * locale.
 */
package io.seon.androidsdk.service;

public interface IProbes {
    TelephonyProbe telephony();
    DeviceProbe device();
    OSProbe os();
    NetworkProbe network();
    HardwareProbe hardware();
    MediaProbe media();
    LocaleProbe locale();
}
