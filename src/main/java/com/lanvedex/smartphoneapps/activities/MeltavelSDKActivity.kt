/*
 * Shows bike data from the base activity as labelled text on a screen built from a generated view
 * binding. onCreate inflates the binding, stores it in mBinding and connects six buttons to action
 * methods inherited from the base. liveDataUpdate and displayBikeStaticData then turn SDK model
 * fields into "Label: value" strings by plain concatenation and write them into the matching
 * views. Both callbacks read mBinding and skip a view whenever the binding is still null, so
 * nothing appears until onCreate has run. The thrust-factor view is written by both callbacks, so
 * whichever ran most recently decides its text.
 */
package com.lanvedex.smartphoneapps.activities

import android.os.Bundle
import android.view.View
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.lanvedex.mapviewer.androidbase.activities.MeltavelSDKActivityBase
import com.lanvedex.smartphoneapps.databinding.ActivityMeltavelSdkBinding

/**
 * Screen that shows live and static data from a connected bike. The scan and tuning actions come
 * from MeltavelSDKActivityBase, and this class only renders what the base hands it and forwards
 * button clicks.
 */
class MeltavelSDKActivity : MeltavelSDKActivityBase() {


    /**
     * Holds the inflated layout. It stays null until onCreate assigns it, and every later access
     * either checks for null first or relies on onCreate having already run.
     */
    private var mBinding: ActivityMeltavelSdkBinding? = null


    /**
     * Builds the screen. Each listener just calls a no-argument method from the base class, so
     * this class holds no scanning or tuning logic of its own.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // set content view to binding's root
        mBinding = ActivityMeltavelSdkBinding.inflate(layoutInflater)
        // The !! is safe here only because the line above has just assigned mBinding.
        // setContentView must receive this same root view so that the fields read later through
        // mBinding are the views actually on screen.
        val view = mBinding!!.root
        setContentView(view)

        // Tapping this button calls the inherited startScanButton; any connection the base then
        // makes is what later drives the two display callbacks below.
        mBinding!!.startScanBtn.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    startScanButton()
                }
            })
        // The default and max thrust-factor buttons pass no value and leave it to the base methods
        // to decide what to send. Any new thrust factors reach the screen only through a later
        // callback that rewrites the thrustFactors view.
        mBinding!!.setDefaultThrustFactor.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    setDefaultThrustFactorButton()
                }
            })

        mBinding!!.setMaxThrustFactor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setMaxThrustFactorButton()
            }
        })

        // The three current-scaling buttons each call their own base method, one per button suffix
        // (10, 50, 100); no scaling value is passed from here.
        mBinding!!.currentScalingBtn10.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                currentScalingBtn10Button()
            }
        })

        mBinding!!.currentScalingBtn50.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                currentScalingBtn50Button()
            }
        })

        mBinding!!.currentScalingBtn100.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                currentScalingBtn100Button()
            }
        })
    }


    /**
     * Rewrites every live-data label from the three groups in liveData: driveUnitData, hmiData and
     * batteryData. Each block checks mBinding for null on its own, so a callback that arrives
     * before onCreate leaves the screen unchanged instead of throwing. mConnectedBike is optional;
     * only the thrust-factor view depends on it.
     */
    override fun liveDataUpdate(liveData: MeltavelLiveData, mConnectedBike: ConnectedMeltavelBike?) {
        // Values are joined with string +, so numbers and booleans print with their default
        // toString, with no unit or rounding added. For example, a speed of 12.5 becomes "Speed:
        // 12.5".
        if (mBinding != null && mBinding!!.bikeSpeed != null) {
            mBinding!!.bikeSpeed.setText("Speed: " + liveData.driveUnitData.bikeSpeed)
        }
        // supportProfile may be null, and the safe call then yields null. String concatenation
        // prints that as the word "null", so the label reads "Support profile: null" rather than
        // failing.
        if (mBinding != null && mBinding!!.supportProfile != null) {
            mBinding!!.supportProfile.setText("Support profile: " + liveData.driveUnitData
                .supportProfile?.name)
        }
        if (mBinding != null && mBinding!!.odometer != null) {
            mBinding!!.odometer.setText("Odometer: " + liveData.driveUnitData.odometer)
        }
        if (mBinding != null && mBinding!!.motorTemperature != null) {
            mBinding!!.motorTemperature.setText(
                "Motor Temperature: " + liveData.driveUnitData
                    .motorTemperature
            )
        }
        if (mBinding != null && mBinding!!.estimatedRange != null) {
            mBinding!!.estimatedRange.setText(
                "Estimated Range: " + liveData.driveUnitData
                    .estimatedRange
            )
        }
        if (mBinding != null && mBinding!!.light != null) {
            mBinding!!.light.setText("Light: " + liveData.driveUnitData.light)
        }
        if (mBinding != null && mBinding!!.pushingHelp != null) {
            mBinding!!.pushingHelp.setText("Pushing Help: " + liveData.driveUnitData
                .pushingHelp)
        }
        if (mBinding != null && mBinding!!.treadleCadence != null) {
            mBinding!!.treadleCadence.setText("Treadle Cadence: " + liveData.driveUnitData
                .treadleCadence)
        }
        if (mBinding != null && mBinding!!.treadlePower != null) {
            mBinding!!.treadlePower.setText("Treadle Power: " + liveData.driveUnitData
                .treadlePower)
        }
        if (mBinding != null && mBinding!!.pedalTorque != null) {
            mBinding!!.pedalTorque.setText("Pedal Torque: " + liveData.driveUnitData
                .pedalTorque)
        }
        // From here the values come from hmiData rather than driveUnitData, although they are
        // written to the same screen in the same way.
        if (mBinding != null && mBinding!!.currentScaling != null) {
            mBinding!!.currentScaling.setText("Current Scaling: " + liveData.hmiData
                .currentScaling)
        }
        if (mBinding != null && mBinding!!.supportProfileScale != null) {
            mBinding!!.supportProfileScale.setText(
                "Support Profile Scale: " + liveData.hmiData
                    .supportProfileScale
            )
        }
        if (mBinding != null && mBinding!!.tripDistance != null) {
            mBinding!!.tripDistance.setText("Trip Distance: " + liveData.hmiData.tripDistance)
        }
        // The remaining blocks in this pass read batteryData. The battery temperature goes to the
        // view named batterytemperature, so it is kept apart from the motor temperature shown
        // above.
        if (mBinding != null && mBinding!!.actualCurrent != null) {
            mBinding!!.actualCurrent.setText("Actual Current: " + liveData.batteryData
                .actualCurrent)
        }
        if (mBinding != null && mBinding!!.actualVoltage != null) {
            mBinding!!.actualVoltage.setText("Actual Voltage: " + liveData.batteryData
                .actualVoltage)
        }
        if (mBinding != null && mBinding!!.batteryLevelAbsolute != null) {
            mBinding!!.batteryLevelAbsolute.setText(
                "Battery Level Absolute: " + liveData.batteryData
                    .batteryLevelAbsolute
            )
        }
        if (mBinding != null && mBinding!!.batteryLevelRelative != null) {
            mBinding!!.batteryLevelRelative.setText(
                "Battery Level Relative: " + liveData.batteryData
                    .batteryLevelRelative
            )
        }
        // A Boolean prints as "true" or "false", giving for example "Is Charging: false".
        if (mBinding != null && mBinding!!.isCharging != null) {
            mBinding!!.isCharging.setText("Is Charging: " + liveData.batteryData.isCharging)
        }
        if (mBinding != null && mBinding!!.batterytemperature != null) {
            mBinding!!.batterytemperature.setText(
                "Temperature: " + liveData.batteryData
                    .temperature
            )
        }
        // This second pass sets every label from the same liveData fields as the pass above, so
        // each view ends with the same text it already holds.
        if (mBinding != null && mBinding!!.bikeSpeed != null) {
            mBinding!!.bikeSpeed.setText("Speed: " + liveData.driveUnitData.bikeSpeed)
        }
        if (mBinding != null && mBinding!!.supportProfile != null) {
            mBinding!!.supportProfile.setText("Support profile: " + liveData.driveUnitData
                .supportProfile?.name)
        }
        if (mBinding != null && mBinding!!.odometer != null) {
            mBinding!!.odometer.setText("Odometer: " + liveData.driveUnitData.odometer)
        }
        if (mBinding != null && mBinding!!.motorTemperature != null) {
            mBinding!!.motorTemperature.setText(
                "Motor Temperature: " + liveData.driveUnitData
                    .motorTemperature
            )
        }
        if (mBinding != null && mBinding!!.estimatedRange != null) {
            mBinding!!.estimatedRange.setText(
                "Estimated Range: " + liveData.driveUnitData
                    .estimatedRange
            )
        }
        if (mBinding != null && mBinding!!.light != null) {
            mBinding!!.light.setText("Light: " + liveData.driveUnitData.light)
        }
        if (mBinding != null && mBinding!!.pushingHelp != null) {
            mBinding!!.pushingHelp.setText("Pushing Help: " + liveData.driveUnitData
                .pushingHelp)
        }
        if (mBinding != null && mBinding!!.treadleCadence != null) {
            mBinding!!.treadleCadence.setText("Treadle Cadence: " + liveData.driveUnitData
                .treadleCadence)
        }
        if (mBinding != null && mBinding!!.treadlePower != null) {
            mBinding!!.treadlePower.setText("Treadle Power: " + liveData.driveUnitData
                .treadlePower)
        }
        if (mBinding != null && mBinding!!.pedalTorque != null) {
            mBinding!!.pedalTorque.setText("Pedal Torque: " + liveData.driveUnitData
                .pedalTorque)
        }
        if (mBinding != null && mBinding!!.currentScaling != null) {
            mBinding!!.currentScaling.setText("Current Scaling: " + liveData.hmiData
                .currentScaling)
        }
        if (mBinding != null && mBinding!!.supportProfileScale != null) {
            mBinding!!.supportProfileScale.setText(
                "Support Profile Scale: " + liveData.hmiData
                    .supportProfileScale
            )
        }
        if (mBinding != null && mBinding!!.tripDistance != null) {
            mBinding!!.tripDistance.setText("Trip Distance: " + liveData.hmiData.tripDistance)
        }
        if (mBinding != null && mBinding!!.actualCurrent != null) {
            mBinding!!.actualCurrent.setText("Actual Current: " + liveData.batteryData
                .actualCurrent)
        }
        if (mBinding != null && mBinding!!.actualVoltage != null) {
            mBinding!!.actualVoltage.setText("Actual Voltage: " + liveData.batteryData
                .actualVoltage)
        }
        if (mBinding != null && mBinding!!.batteryLevelAbsolute != null) {
            mBinding!!.batteryLevelAbsolute.setText(
                "Battery Level Absolute: " + liveData.batteryData
                    .batteryLevelAbsolute
            )
        }
        if (mBinding != null && mBinding!!.batteryLevelRelative != null) {
            mBinding!!.batteryLevelRelative.setText(
                "Battery Level Relative: " + liveData.batteryData
                    .batteryLevelRelative
            )
        }
        if (mBinding != null && mBinding!!.isCharging != null) {
            mBinding!!.isCharging.setText("Is Charging: " + liveData.batteryData.isCharging)
        }
        if (mBinding != null && mBinding!!.batterytemperature != null) {
            mBinding!!.batterytemperature.setText(
                "Temperature: " + liveData.batteryData
                    .temperature
            )
        }
        // The thrust-factor view is updated only when a connected bike is passed in. With a null
        // bike it keeps whatever text it had before, for example the value set by
        // displayBikeStaticData.
        if (mConnectedBike != null) {
            // thrustFactors is wrapped in a one-element list, so the text shows the value's own
            // toString inside square brackets. A value that prints as "X" appears as "Thrust
            // Factors:" followed by a newline and "[X]".
            if (mBinding != null && mBinding!!.thrustFactors != null) {
                mBinding!!.thrustFactors.setText(
                    "Thrust Factors:\n" + listOf(
                        mConnectedBike.driveUnitData.thrustFactors
                    ).toString()
                )
            }
        }
    }


    /**
     * Fills the labels for values read from the connected bike: bike identity, battery, HMI and
     * drive-unit details. It shares mBinding and the same null-guard pattern with liveDataUpdate,
     * and it also writes the thrustFactors view that liveDataUpdate can later overwrite.
     */
    override fun displayBikeStaticData(connectedBike: ConnectedMeltavelBike) {
        // Identity fields are read straight from connectedBike, while the blocks that follow read
        // its nested batteryData, hmiData and driveUnitData objects.
        if (mBinding != null && mBinding!!.bikeId != null) {
            mBinding!!.bikeId.setText("Bike Id: " + connectedBike.bikeId)
        }
        if (mBinding != null && mBinding!!.frameNumber != null) {
            mBinding!!.frameNumber.setText("Frame Number: " + connectedBike.frameNumber)
        }
        if (mBinding != null && mBinding!!.modelName != null) {
            mBinding!!.modelName.setText("Model Name: " + connectedBike.modelName)
        }
        if (mBinding != null && mBinding!!.oemName != null) {
            mBinding!!.oemName.setText("OEM Name: " + connectedBike.oemName)
        }
        if (mBinding != null && mBinding!!.productionDate != null) {
            // productionDate is shown through its default toString, with no date formatting
            // applied here.
            mBinding!!.productionDate.setText("Production Date: " + connectedBike.productionDate)
        }
        // Three different views all use the label "Installed Firmware Version:" (battery, HMI and
        // drive unit). They can be told apart only by their position in the layout.
        if (mBinding != null && mBinding!!.batteryFirmwareVersion != null) {
            mBinding!!.batteryFirmwareVersion.setText(
                "Installed Firmware Version: " + connectedBike.batteryData
                    .installedFirmwareVersion
            )
        }
        if (mBinding != null && mBinding!!.batteryFullChargeCapacity != null) {
            mBinding!!.batteryFullChargeCapacity.setText(
                "Full Charge Capacity: " + connectedBike.batteryData
                    .fullChargeCapacity
            )
        }
        if (mBinding != null && mBinding!!.batteryLoadCycles != null) {
            mBinding!!.batteryLoadCycles.setText("Load Cycles: " + connectedBike.batteryData.loadCycles)
        }
        if (mBinding != null && mBinding!!.batterySerialNumber != null) {
            mBinding!!.batterySerialNumber.setText("Serial Number: " + connectedBike.batteryData.serialNumber)
        }
        if (mBinding != null && mBinding!!.batteryStateOfHealth != null) {
            mBinding!!.batteryStateOfHealth.setText("State Of Health: " + connectedBike.batteryData.stateOfHealth)
        }
        // Like thrustFactors, the HMI firmware version and serial number are each wrapped in a
        // one-element list, so they appear inside square brackets, for example "[X]".
        if (mBinding != null && mBinding!!.hmiDataFirmwareVersion != null) {
            mBinding!!.hmiDataFirmwareVersion.setText(
                "Installed Firmware Version: " + listOf(
                    connectedBike.hmiData.installedFirmwareVersion
                ).toString()
            )
        }
        if (mBinding != null && mBinding!!.hmiDataSerialNumber != null) {
            mBinding!!.hmiDataSerialNumber.setText(
                "Serial Number: " + listOf(
                    connectedBike.hmiData.serialNumber
                ).toString()
            )
        }
        // Both the available and the installed drive-unit firmware versions are shown, so the two
        // values can be compared on screen.
        if (mBinding != null && mBinding!!.availableFirmwareVersion != null) {
            mBinding!!.availableFirmwareVersion.setText(
                "Available Firmware Version: " + connectedBike.driveUnitData.availableFirmwareVersion
            )
        }
        if (mBinding != null && mBinding!!.boardSerialNumber != null) {
            mBinding!!.boardSerialNumber.setText(
                "Board Serial Number: " + connectedBike.driveUnitData
                    .boardSerialNumber
            )
        }
        // The availability flag is displayed exactly as received, and nothing in this class acts
        // on it.
        if (mBinding != null && mBinding!!.firmwareUpdateIsAvailable != null) {
            mBinding!!.firmwareUpdateIsAvailable.setText(
                "Firmware Update Is Available: " + connectedBike.driveUnitData
                    .firmwareUpdateIsAvailable
            )
        }
        if (mBinding != null && mBinding!!.installedFirmwareVersion != null) {
            mBinding!!.installedFirmwareVersion.setText(
                "Installed Firmware Version: " + connectedBike.driveUnitData
                    .installedFirmwareVersion
            )
        }
        // This label is written "SerialNumber:" without a space, unlike the other serial-number
        // labels on this screen.
        if (mBinding != null && mBinding!!.driveUnitDataSerialNumber != null) {
            mBinding!!.driveUnitDataSerialNumber.setText("SerialNumber: " + connectedBike.driveUnitData.serialNumber)
        }
        if (mBinding != null && mBinding!!.wheelCircumference != null) {
            mBinding!!.wheelCircumference.setText(
                "Wheel Circumference: " + connectedBike.driveUnitData
                    .wheelCircumference
            )
        }
        // Sets the thrust factors from the static data on the bike. A later liveDataUpdate that
        // receives a non-null bike replaces this text with the same formatting.
        if (mBinding != null && mBinding!!.thrustFactors != null) {
            mBinding!!.thrustFactors.setText(
                "Thrust Factors:\n" + listOf(
                    connectedBike.driveUnitData.thrustFactors
                ).toString()
            )
        }
    }


}
