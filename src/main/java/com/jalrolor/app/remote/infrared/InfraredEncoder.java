/*
 * Turns space-separated hex bytes into infrared pulse timings and sends them. decodeHexString
 * expands each byte to 8 bits, least significant bit first. toPulses wraps the bits in a header,
 * one mark/space pair per bit and a trailer, emits that frame twice, and sets the static
 * carrierFrequency. sendIr passes pulses to EmitterManager, rescaling them to carrier cycles on
 * early 4.4 releases, while transmit uses ToneSender. Only the device name "自定义/s7" yields pulses.
 */
package com.jalrolor.app.remote.infrared;

import android.os.Build;
import android.text.TextUtils;

import com.jalrolor.app.remote.control.audio.ToneSender;
import com.jalrolor.app.remote.control.emitter.EmitterManager;

import java.util.ArrayList;
import java.util.List;

public class InfraredEncoder {
	
	public static int carrierFrequency;
	/**
	 * 对数字转换为8位二进制,不够8位的补全0,超过8位的取低8位
	 */
	private static String toBinary8(int num){
		String value = Integer.toBinaryString(num);
		if (value.length() < 8) {
			// Example: 5 gives "101", padded to "00000101"; a negative number's 32 digits keep
			// only the low 8.
			int c = 8 - value.length();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < c; i++) {
				buffer.append("0");
			}
			buffer.append(value);
			value = buffer.toString();
		}else if(value.length() > 8){
			value = value.substring(value.length() - 8);
		}
		return value;
	}
	/**
	 * 对字符串按照逆序排列
	 */
	public static String reverse(String value){
		// Example: "00000101" becomes "10100000", so each byte goes out least significant bit
		// first.
		byte[] bytes = value.getBytes();
		byte[] result = new byte[bytes.length];
		for (int i = bytes.length - 1; i >= 0; i--) {
			result[i] = bytes[bytes.length - i - 1];
		}
		return new String(result);
	}
	/**
	 * 将十六进制转换二进制结果
	 * @param code		要转换的十六进制串
	 * @param selectedDeviceName	自定义设备名称
	 * @return 二进制串,code中没有空格时返回null
	 */
	public static String decodeHexString(String code,String selectedDeviceName){
		//按照解码规则来编码
		StringBuilder builder = new StringBuilder();
		String irData = null;
		// Input without a space returns null, even for a single byte; other device names give an
		// empty string.
		if (code.contains(" ")) {
			if (code.contains("-")) {
				code = code.replaceAll(" -", "");
			}
			String[] hexString = code.split(" ");
			if (selectedDeviceName.equals("自定义/s7")) {
				for (int i = 0; i < hexString.length; i++) {
					// Example: "A1 0F" gives "10000101" then "11110000"; a non-hex or empty token
					// throws NumberFormatException.
					String s = toBinary8(Integer.parseInt(hexString[i], 16));
					builder.append(reverse(s));
				}
			}
			irData = builder.toString();
		}
		return irData;
	}
	public static boolean sendIr(int[] pulses,int carrierFrequency){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			// 4.4系统小版本号低于3时，把脉冲时长换算为载波周期数
			int index = Build.VERSION.RELEASE.lastIndexOf(".");
			// Takes the text after the last dot of the release, e.g. 2 from "4.4.2"; a non-numeric
			// suffix throws NumberFormatException.
			int end = Integer.valueOf(Build.VERSION.RELEASE.substring(index+1));
			if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT && end<3){
				pulses = scalePulses(pulses, carrierFrequency);
			}
		}else{
			pulses = null;
		}
		// Returns true only when the emitter is ready and pulses are present; below KitKat pulses
		// are null, so the result is false.
		if(EmitterManager.getInstance().isReady()){
			if(pulses!=null){
				EmitterManager.getInstance().transmit(carrierFrequency, pulses);
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public static void transmit(int[] pulses,int carrierFrequency) {
		ToneSender.startSending(pulses, 0, carrierFrequency);
	}
	/**
	 * 将十六进制数据转换成脉冲信号
	 * @param code	十六进制编码
	 * @param selectedDeviceName 自定义设备名称
	 * @return 脉冲时长数组,没有数据时返回null
	 */
	public static int[] toPulses(String code,String selectedDeviceName){
		String cmd = decodeHexString(code, selectedDeviceName);
		if(TextUtils.isEmpty(cmd)){
			return null;
		}
		List<Integer> data = new ArrayList<Integer>();
		
		// Per bit a 579 mark, then 526 for '0' or 1426 for '1', between a 4000/8000 header and a
		// 579/40320 trailer; two bytes give 16 bits, 36 values per frame, 72 in all.
		if (selectedDeviceName.equals("自定义/s7")) {
			carrierFrequency = 38000;
			
			data.add(4000);
			data.add(8000);
			
			for (int i = 0; i < cmd.length(); i++) {
				if (cmd.charAt(i) == '0') {
					data.add(579);
					data.add(526);
				}else if (cmd.charAt(i)== '1') {
					data.add(579);
					data.add(1426);
				}
			}
			
			data.add(579);
			data.add(40320);
			
			
			data.add(4000);
			data.add(8000);
			
			for (int i = 0; i < cmd.length(); i++) {
				if (cmd.charAt(i) == '0') {
					data.add(579);
					data.add(526);
				}else if (cmd.charAt(i)== '1') {
					data.add(579);
					data.add(1426);
				}
			}
			data.add(579);
			data.add(40320);
			
		}
		if(data.size()==0) return null;
		int[] pulses = new int[data.size()];
		int index = 0;
		for (Integer i : data) {
			pulses[index] = i;
			index++;
		}
		return pulses;
	}
	
	public static int[] scalePulses(int[] pulses,int carrierFrequency){
		int[] scalePulses = null;
		if(pulses!=null){
			scalePulses = new int[pulses.length];
			// Divides as integers before widening: 38000 gives 26, so a 579 pulse becomes 22
			// cycles; a carrier of 0 throws ArithmeticException, and null pulses return null.
			float d = 1000000/carrierFrequency;
			for (int i = 0; i < scalePulses.length; i++) {
				scalePulses[i] = (int) (pulses[i]/d);
			}
		}
		return scalePulses;
	}
}
