/*
 * Holds one instance of each device probe, created in the constructor, and hands them out through
 * the IProbes accessors. The probes get their context only through bootstrap(), which reads it
 * from SeonImpl; SeonImpl calls it on construction and again whenever its context or session id
 * changes.
 */
package io.seon.androidsdk.service;

import android.content.Context;

public class Probes implements IProbes
{
    private final SeonImpl mSeon;
    private DeviceProbe   mDevice;
    private HardwareProbe mHardware;
    private LocaleProbe   mLocale;
    private MediaProbe    mMedia;
    private NetworkProbe  mNetwork;
    private OSProbe       mOs;
    private TelephonyProbe mTelephony;
    
    Probes(SeonImpl seon)
    {
        mSeon = seon;
        mDevice = new DeviceProbe();
        mHardware = new HardwareProbe();
        mLocale = new LocaleProbe();
        mMedia = new MediaProbe();
        mNetwork = new NetworkProbe();
        mOs = new OSProbe();
        mTelephony = new TelephonyProbe();
    }
    
    void bootstrap()
    {
        // With no context yet, bootstrap leaves every probe untouched, so a later setContext must
        // run it again.
        if (mSeon.getContext() == null)
            return;
    
        Context context = mSeon.getContext();
        mDevice.bootstrap(context);
        mHardware.bootstrap(context);
        // The locale probe is only handed the context through setContext rather than bootstrapped
        // like the others.
        mLocale.setContext(context);
        mMedia.bootstrap(context);
        mNetwork.bootstrap(context);
        mOs.bootstrap(context);
        mTelephony.bootstrap(context);
    }
    
    @Override
    public DeviceProbe device()
    {
        return mDevice;
    }
    
    @Override
    public HardwareProbe hardware()
    {
        return mHardware;
    }
    
    @Override
    public LocaleProbe locale()
    {
        return mLocale;
    }
    
    @Override
    public MediaProbe media()
    {
        return mMedia;
    }
    
    @Override
    public NetworkProbe network()
    {
        return mNetwork;
    }
    
    @Override
    public OSProbe os()
    {
        return mOs;
    }
    
    @Override
    public TelephonyProbe telephony()
    {
        return mTelephony;
    }
}
