/*
 * Empty marker interface; getController accepts only its subtypes.
 */
package com.dorlenia.facekomsdk.selfservice.controllers

interface SelfServiceController
