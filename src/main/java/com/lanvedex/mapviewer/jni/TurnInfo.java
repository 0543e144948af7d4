/*
 * Carries one navigation turn: instruction text, image name, street, exit number, traffic side and
 * a distance string. Setting the distance also splits it into number and unit text held in a
 * UnitValue, which the distance getters read back, giving empty strings when no split was made.
 * Two turns are equal when their image and distance strings match, whatever their instruction or
 * street.
 */
package com.lanvedex.mapviewer.jni;

import com.lanvedex.mapviewer.GTUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TurnInfo {

	private String TurnInstruction = "";
	private String TurnInfoImage = "";
	private String StreetName = "";
	private String Distance = "";
	private int ExitNum = 0;
	private boolean LeftHandTraffic = false;
	private UnitValue mDistanceUnitValue;

	public TurnInfo(String aTurnInstruction, String aTurnInfoImage, String aDistance, String aStreetName) {
		setTurnInstruction(aTurnInstruction);
		setTurnInfoImage(aTurnInfoImage);
		setDistance(aDistance);
		setStreetName(aStreetName);
	}

	public TurnInfo(String aTurnInstruction, String aTurnInfoImage, String aDistance, String aStreetName, int aExitNum, boolean aLeftHandTraffic) {
		setTurnInstruction(aTurnInstruction);
		setTurnInfoImage(aTurnInfoImage);
		setDistance(aDistance);
		setStreetName(aStreetName);
		ExitNum = aExitNum;
		LeftHandTraffic = aLeftHandTraffic;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;

		if(obj == null) return false;
		if(obj == this) return true;
		if(!(obj instanceof TurnInfo)) return false;

		TurnInfo aTI = (TurnInfo)obj;
		ret = ((TurnInfoImage == null ? aTI.TurnInfoImage == null : TurnInfoImage.equals(aTI.TurnInfoImage))
				&& (Distance == null ? aTI.Distance == null : Distance.equals(aTI.Distance)));

		return ret;
	}

	public String getTurnInstruction() {
		return TurnInstruction;
	}
	public void setTurnInstruction(String turnInstruction) {
		TurnInstruction = turnInstruction;
	}

	public String getTurnInfoImage() {
		return TurnInfoImage;
	}
	public void setTurnInfoImage(String turnInfoImage) {
		TurnInfoImage = turnInfoImage;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
		
		// Blank text leaves any earlier split in place, and a null distance throws on trim. Greedy
		// matching puts digits, dots, commas and spaces in group 1 and the rest in group 2, so
		// "1.5 km" gives "1.5 " and "km". Text that starts with a letter does not match and also
		// keeps the earlier split.
		if (distance.trim().length() > 0) {
			Pattern distPattern = Pattern.compile("([0-9., ]+)(.+)");
			Matcher matcher = distPattern.matcher(Distance);
			if (matcher.matches()) {
				if (matcher.groupCount() == 2) {
					mDistanceUnitValue = new UnitValue(matcher.group(2), matcher.group(1));
				}
			}
		}
	}
	
	public String getDistanceValue() {
		return mDistanceUnitValue == null ? "" : mDistanceUnitValue.getValue();
	}
	
	public String getDistanceUnit() {
		return mDistanceUnitValue == null ? "" : mDistanceUnitValue.getUnit();
	}
	
	/**
	 * A value with a dot goes through GTUtils.convertBiggerScaleLengthToMeter, so "1.5" is
	 * converted while "300" stays 300; with no split the result is 0.
	 */
	public double getDistanceNum() {
		String value = getDistanceValue();
		double num = 0;
		if (value.length() > 0) {
			num = GTUtils.stringToDouble(value);
		}
		if (value.contains(".")) {
			num = GTUtils.convertBiggerScaleLengthToMeter(num);
		}
		return num; 
	}

	public int getExitNum() {
		return ExitNum;
	}

	public boolean isLeftHandTraffic() {
		return LeftHandTraffic;
	}

	public String getStreetName() {
		return StreetName;
	}

	public void setStreetName(String streetName) {
		StreetName = streetName;
	}
}
