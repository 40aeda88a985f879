/*
 * Picks a transmit path for an IR code: the built-in emitter first, then the headset audio dongle,
 * and false when neither is usable. The raw-timing overload drives BlockCodec or ToneSender
 * directly, while the byte and hex overloads leave encoding and sending to IrCodeEncoder, passing
 * seq on unchanged.
 */
package com.jalrolor.app.remote.infrared.encode;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.audio.ToneSender;

/**
 * Sends one code the way the phone can: through the IR emitter when it is ready, otherwise as audio
 * for the headset dongle when one is plugged in. The pulses are built by IrCodeEncoder and
 * BlockCodec; seq is the running send count that IrCodeEncoder takes as protocolId (its parity is
 * the toggle bit). port is the device's saved transport; the phone's own paths are chosen by
 * irReady and headsetOn, as RemoteControlUtils.applyMode does.
 */
public class CodeSender {

	/**
	 * 发送已经建立的脉冲时长(微秒)
	 */
	public static boolean send(int[] timings, boolean irReady, int carrierFrequency) {
		if (irReady) {
			return BlockCodec.sendArray(timings, carrierFrequency);
		}
		// Unlike the other overloads, this one checks the headset itself. Null timings skip the
		// audio path and return false. ToneSender's result is not checked, so true here means only
		// that sending was started.
		if (timings != null && AudioController.getInstance().isWiredHeadsetOn()) {
			ToneSender.startSending(timings, 0, carrierFrequency);
			return true;
		}
		return false;
	}

	/**
	 * 发送10字节红外数据
	 */
	public static boolean send(byte[] ir, int seq, int port, boolean irReady, boolean headsetOn) {
		if (irReady) {
			return IrCodeEncoder.emitCode(ir, seq);
		}
		// Short-circuit: with no headset the encoder is never called.
		return headsetOn && IrCodeEncoder.transmitCode(ir, seq);
	}

	/**
	 * 发送十六进制编码
	 */
	public static boolean send(String hexString, String protocolName, int seq, int port, boolean irReady,
			boolean headsetOn) {
		if (irReady) {
			return IrCodeEncoder.emitCode(hexString, protocolName, seq);
		}
		return headsetOn && IrCodeEncoder.transmitCode(hexString, protocolName, seq);
	}
}
