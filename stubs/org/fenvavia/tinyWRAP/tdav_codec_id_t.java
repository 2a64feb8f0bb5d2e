// Stand-in for the SWIG enum tdav_codec_id_t of the native tinyWRAP library, which cannot be had
// here: the audio codecs the project enables, each a bit of the codecs mask.
package org.fenvavia.tinyWRAP;

public enum tdav_codec_id_t {
  tdav_codec_id_pcma(1),
  tdav_codec_id_g729ab(1 << 1),
  tdav_codec_id_g722(1 << 2),
  tdav_codec_id_opus(1 << 3);

  private final int swigValue;

  tdav_codec_id_t(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}
