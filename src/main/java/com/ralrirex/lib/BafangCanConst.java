/*
 * Holds the integer identifiers for messages, readings, settings and app commands, grouped by
 * topic: live ride values, ride totals, sensor readings, battery management values, controller
 * limits, small-display values, per-component version keys, setting requests and app commands.
 * There is no behaviour, so callers compare or pass these ints directly, and two names with the
 * same value cannot be told apart by value alone.
 */
package com.ralrirex.lib;

public class BafangCanConst {

	//***【EBOX设计参数】//****************************************************

	//****　info group 1 ********************************************************
	public static final int EBoxInfHeadLight = 0x0040;  // UINT8
	/**
	 * The live values run consecutively from 0x0040 to 0x004C; motor status 0x0037 and remaining
	 * Ah 0x0050 sit outside that run.
	 */
	public static final int EBoxInfCurrent = 0x0041;	   // 电机电流  UINT16
	public static final int EBoxInfVoltage = 0x0042;    // 电池电压  UINT16
	public static final int EBoxInfBatteryCapacity = 0x0043;	 // 电池电量  UINT16
	public static final int EBoxInfSpeed = 0x0044;      // 车速    UINT16
	public static final int EBoxInfTemperature = 0x0045;        // 温度    UINT16
	public static final int EBoxInfOdo = 0x0046;        // 里程    UINT32
	public static final int EBoxInfTrip = 0x0047;       // 当前骑行里程 UINT32
	/**
	 * With the stated 1 km/h scale, a raw 25 reads as 25 km/h.
	 */
	public static final int EBoxInfMaxSpeed = 0x0048;   // 骑行最高速度    UINT16(4)  * 1km/h
	public static final int EBoxInfAverageSpeed = 0x0049;   // 骑行平均速度    UINT16(4)  * 1km/h
	public static final int EBoxInfPASLevel = 0x004a;   // PAS档位  UINT8
	public static final int EBoxInfCadence = 0x004b;    //  踏频    UINT16
	public static final int EBoxInfMaintainMile = 0x004c; // 下次保养里程 + 保养标志
	public static final int EBoxInfMotorStatus = 0x0037;     // 马达状态  UINT8
	public static final int EBoxInfBatteryCapacity_AH = 0x0050; // 电池剩余容量 Ah

	//****　info group 2 ********************************************************
	public static final int EBoxInfRemainDistance = 0x0071; // 剩余里程 uint16
	/**
	 * Group 2 spans 0x0070–0x0072 but is listed out of order, with calories at 0x0070.
	 */
	public static final int EBoxInfPASNum = 0x0072; // PAS档位档数 uint8
	public static final int EBoxInfCal = 0x0070; // 卡路里消耗 uint16

	//****　sensor info group ********************************************************
	public static final int EBoxInfPINStatus = 0x00d5; // PIN状态
	/**
	 * The sensor group spans 0x00D1–0x00D5. PIN status 0x00D5 shares its value with
	 * APPGet_Version, so one switch cannot hold both as case labels.
	 */
	public static final int EBoxInfSensor_Model = 0x00d1; // SENSOR型号
	public static final int EBoxInfTorque = 0x00d2; // torque
	public static final int EBoxInfTwist = 0x00d3; // twist
	public static final int EBoxInfHeartRate = 0x00d4; // 心率

	//****　BMS info group ********************************************************
	public static final int EBoxInfBMSTemperature = 0x0060; // BMS温度
	/**
	 * The eleven battery-management identifiers run consecutively from 0x0060 to 0x006A.
	 */
	public static final int EBoxInfBMSVoltage = 0x0061; // 电池电压
	public static final int EBoxInfBMSCurrent = 0x0062; // 电池电流
	public static final int EBoxInfBMSRelPercent = 0x0063; // 电池相对电量百分比
	public static final int EBoxInfBMSAbsPercent = 0x0064; // 电池绝对电量百分比
	public static final int EBoxInfBMSRemainCapacity = 0x0065; // 电池剩余电量
	public static final int EBoxInfBMSFullCapacity = 0x0066; // 电池完全充电容量
	public static final int EBoxInfBMSCycleCount = 0x0067; // 电池循环次数
	public static final int EBoxInfBMSCurChaInterval = 0x0068; //电池单场充放电次数
	public static final int EBoxInfBMSMaxChaInterval = 0x0069; //电池最大充放电次数
	public static final int EBoxInfBMSNowCapacity = 0x006a; //电池SOH

	//****　eBox ctrl msg ********************************************************
	public static final int EBoxMotorTemp = 0x00e9;    // 电机温度 uint16
	/**
	 * These fill 0xE6–0xE9 together with EBoxControllerTemp at 0xE8, defined further down.
	 */
	public static final int EBoxSOH = 0x00e7;          // 电池电池健康状态 uint16
	public static final int EBoxManPower = 0x00e6;     // 人力功率  uint16
	/**
	 * Current limits for levels 1–9 run 0x601140 to 0x601148, one apart.
	 */
	public static final int EBoxPASLevelCurrentLimit_1 = 0x601140;  // PAS1对应电流限 uint16
	public static final int EBoxPASLevelCurrentLimit_2 = 0x601141;  // PAS2对应电流限 uint16
	public static final int EBoxPASLevelCurrentLimit_3 = 0x601142;  // PAS3对应电流限 uint16
	public static final int EBoxPASLevelCurrentLimit_4 = 0x601143;  // PAS4对应电流限 uint16
	public static final int EBoxPASLevelCurrentLimit_5 = 0x601144;  // PAS5对应电流限 uint16
	public static final int EBoxPASLevelCurrentLimit_6 = 0x601145;  // PAS6对应电流限 uint16
	public static final int EBoxPASLevelCurrentLimit_7 = 0x601146;  // PAS7对应电流限 uint16
	public static final int EBoxPASLevelCurrentLimit_8 = 0x601147;  // PAS8对应电流限 uint16
	public static final int EBoxPASLevelCurrentLimit_9 = 0x601148;  // PAS9对应电流限 uint16
	/**
	 * Level 2 jumps to 0x601150, skipping 0x60114A–0x60114F. So level n is not the level-1 value
	 * plus n - 1 past level 1; use the named constant.
	 */
	public static final int EBoxPASLevelSpeedLimit_1 = 0x601149;  // PAS1对应最大速度限 uint16
	public static final int EBoxPASLevelSpeedLimit_2 = 0x601150;  // PAS2对应最大速度限 uint16
	public static final int EBoxPASLevelSpeedLimit_3 = 0x601151;  // PAS3对应最大速度限 uint16
	public static final int EBoxPASLevelSpeedLimit_4 = 0x601152;  // PAS4对应最大速度限 uint16
	public static final int EBoxPASLevelSpeedLimit_5 = 0x601153;  // PAS5对应最大速度限 uint16
	public static final int EBoxPASLevelSpeedLimit_6 = 0x601154;  // PAS6对应最大速度限 uint16
	public static final int EBoxPASLevelSpeedLimit_7 = 0x601155;  // PAS7对应最大速度限 uint16
	public static final int EBoxPASLevelSpeedLimit_8 = 0x601156;  // PAS8对应最大速度限 uint16
	public static final int EBoxPASLevelSpeedLimit_9 = 0x601157;  // PAS9对应最大速度限 uint16

	//****　eBox BLE msg ********************************************************
	public static final int EBoxBLECanType = 0x00ED;    // 人力BLE Can类型  uint8
	/**
	 * The small-display group runs 0xED to 0xF3 consecutively, and EBoxSystemAutoOff at 0xF4
	 * continues it.
	 */
	public static final int EBoxBLEInfOdo = 0x00EE;     // 小屏Odo  uint32
	public static final int EBoxBLEInfTrip = 0x00EF;    // 小屏trip  uint32
	public static final int EBoxBLEMaxSpeed = 0x00F0;    // 小屏最大速度  uint16
	public static final int EBoxBLEAverageSpeed = 0x00F1;  // 小屏平均速度  uint16
	public static final int EBoxBLEMaintainMile = 0x00F2;  // 小屏保养里程  uint32
	public static final int EBoxBLEAutoOff = 0x00F3;  // 小屏自动关机  uint8

	/**
	 * Version keys follow the pattern 0x000C600F, where C is the component digit (1 sensor, 2
	 * controller, 3 panel, 4 battery) and F selects hardware 0, software 1, model 2 or serial 3.
	 * The Info key is 0x00000C60; for example, the controller serial is 0x00026003.
	 */
	public static final int EBoxSensorHWVersion = 	0x00016000; // 扭力硬件版本号
	public static final int EBoxSensorSWVersion = 	0x00016001; // 扭力软件版本号
	public static final int EBoxSensorModel = 		0x00016002; // 扭力传感器型号
	public static final int EBoxSensorSerialNum = 	0x00016003; // 扭力传感器序列号
	public static final int EBoxSensorInfo = 		0x00000160; // 扭力传感器特殊信息

	public static final int EBoxControllerHWVersion = 	0x00026000; // controller硬件版本号
	public static final int EBoxControllerSWVersion = 	0x00026001; // controller软件版本号
	public static final int EBoxControllerModel = 		0x00026002; // controller型号
	public static final int EBoxControllerSerialNum = 	0x00026003; // controller序列号
	public static final int EBoxControllerInfo = 		0x00000260; // controller特殊信息

	public static final int EBoxBatteryHWVersion = 		0x00046000; // battery硬件版本号
	public static final int EBoxBatterySWVersion = 		0x00046001; // battery软件版本号
	public static final int EBoxBatteryModel = 			0x00046002; // battery型号
	public static final int EBoxBatterySerialNum = 		0x00046003; // battery序列号
	public static final int EBoxBatteryInfo = 			0x00000460; // battery特殊信息

	public static final int EBoxPanelHWVersion = 0x00036000; // 按键板硬件版本号
	public static final int EBoxPanelSWVersion = 0x00036001; // 按键板软件版本号
	public static final int EBoxPanelModel = 	0x00036002; // 按键板型号
	public static final int EBoxPanelSerialNum = 0x00036003; // 按键板序列号
	public static final int EBoxPanelInfo = 	0x00000360; // 按键板特殊信息


	/**
	 * Device name 0xA2, head light 0xA3 and PAS level 0x89 repeat the values of APPSetDevice_Name,
	 * APPSetHeadLight and APPSetPASLevel below.
	 */
	public static final int EBoxResDevice_Name = 0x000000a2;    // 蓝牙设备名称
	public static final int EBoxResSpeedLimit = 0x00000087;    // 设置速度限制
	public static final int EBoxResPASLevel = 0x00000089;      // PAS设置
	public static final int EBoxResCurrentLimit = 0x00000082;  // 电流限制
	public static final int EBoxResWheelDiameter = 0x0000008b;   // 车轮尺寸设置
	public static final int EBoxResHeadLight = 0x000000a3;     // 大中开关设置


	public static final int EBoxVersion = 0x0b;    // 软件版本号
	public static final int EBoxErrorCode = 0x09;    // ErrorCode

	// BLE or THR info

	public static final int EBoxControllerTemp = 0xe8;     // 控制器温度 uint16 * 0.1
	/**
	 * Example: if EBoxControllerPASNum reports 5, valid levels are 1 to 5 and 6 is the stop value.
	 */
	public static final int EBoxControllerPASLevel = 0xea;  // PAS档位设置 uint8  范围1 - N(N+1停车), N = PAS总档位数 (PE6:1-3档 PE5:1-5档)
	/**
	 * Three bytes hold at most 0xFFFFFF, which is 16777215.
	 */
	public static final int EBoxControllerInfTrip = 0xeb;     // 当前行程 3 byte
	public static final int EBoxControllerPASNum = 0xec;   // PAS总档位数 uint8

	public static final int EBoxLightSensNum = 0xd8;    // 光传感器数量
	public static final int EBoxBackLightNum = 0xd7;    // 背光数量
	public static final int EBoxBatteryCellNum = 0xd9;    // 电芯数量
	/**
	 * 0x6011 is also the leading four hex digits of every per-level limit id 0x6011xx.
	 */
	public static final int EBoxSystemParam1 = 0x6011;    // 系统配置参数

	public static final int EBoxRes_SetPIN = 0xd6;    // 设置蓝牙PIN码
	public static final int EBoxInfLockState = 0xfd;    // 获取LOCK状态

    public static final int APPGetBMS_Info = 0xa1;    // APP获取BMS信息
	public static final int BMSDesignCapacity = 0xf5;    // BMS设计容量

	/**
	 * This and APPSetAutoOff (0xAD) are separate ids that both carry the auto-off time.
	 */
	public static final int EBoxSystemAutoOff = 0xf4;    // 设置自动关机时间

	public static final int APPSetDevice_Name = 0xa2;    // 蓝牙设备名称
	public static final int APPSetHeadLight = 0xa3;     // 大中开关设置
	public static final int APPSetPASLevel = 0x89;      // PAS设置

	public static final int APPSetAutoOff = 0xad;    // 设置自动关机时间
	/**
	 * The app settings from auto-off 0xAD through power 0xB0 and auto drive 0xB1 form a
	 * consecutive run.
	 */
	public static final int APPSetAutoDrive = 0xb1;     // 自动助力
	public static final int APPSetSportMode = 0xae;    // 运动模式
	public static final int APPSetECOMode = 0xaf;      // 节能模式
	public static final int APPController_PowerOnOff = 0xb0;  // 开关机

	// auth command
	public static final int APPController_SetPIN = 0xa4;      //  设置PIN码
	/**
	 * The set, verify and reset PIN commands are consecutive, 0xA4 to 0xA6.
	 */
	public static final int APPController_AuthPIN = 0xa5;     // 验证PIN码
	public static final int APPController_ResetPIN = 0xa6;    // 重置PIN码

    // pas model
    public static final int APPSetLightSens = 0xab;    // 光敏强度
	public static final int APPSetMaintainMile = 0xac;  // 设置保养里程

	// light model
	public static final int APPSetBackLight = 0xa8;     //背光设置

	// cls model
	public static final int APPClsSingleMile = 0xa9;     //单次骑行里程清零
	public static final int APPNavigationData = 0xa7;   // 导航
	/**
	 * Shares 0xD5 with EBoxInfPINStatus.
	 */
	public static final int APPGet_Version = 0xd5;     // APP获取版本号

}
