package io.seon.androidsdk.service;

/** Marker of the classes that gather one group of device facts. */
interface SeonProbe
{
}
