/*
 * Converts the integer playback state codes used by the media controller into readable names. Each
 * code from 4001 to 4025 has its own name, and any other value maps to an empty string.
 */
package aero.panasonic.inflight.services.mediaplayer;

final class PlaybackStateNames {

        /**
         * The returned strings keep their mixed casing and spacing exactly as written; for
         * example, 4003 gives "Loading" and 4013 gives "Play back error". A caller that matches
         * names must use these exact forms.
         */
        public static String stateName(int playState) {

            switch (playState) {
                case 4001: {

                    return "idle";
                }
                case 4002: {

                    return "init";
                }

                case 4003: {

                    return "Loading";
                }
                case 4004: {

                    return "Loading_in_progress";
                }
                case 4005: {

                    return "load_complete";
                }
                case 4006: {

                    return "prepared";

                }
                case 4007: {

                    return "started";
                }

                case 4008: {

                    return "buffering";
                }
                case 4009: {

                    return "playback_completed";
                }
                case 4010: {

                    return "paused";
                }
                case 4011: {

                    return "stopped";
                }

                case 4012: {

                    return "locked";
                }

                case 4013: {

                    return "Play back error";
                }
                case 4014: {

                    return "load error";
                }
                case 4015: {

                    return "Stalled";
                }
                case 4016: {

                    return "activated";
                }
                case 4017: {

                    return "deactivated";
                }
                case 4018: {

                    return "deactivate_in_progress";
                }
                case 4019: {

                    return "activate_in_progress";
                }
                case 4020: {

                    return "end";
                }
                case 4021: {

                    return "bw_allocated";
                }
                case 4022: {

                    return "bw_allocation_in_progress";
                }
                case 4023: {

                    return "bw_deallocated";
                }
                case 4024: {

                    return "bw_deallocation_in_progress";
                }
                // 4025 is the highest code named here. A state code added beyond it needs its own
                // case, or stateName returns an empty string for it.
                case 4025: {

                    return "metadata_updated";
                }

                // Codes outside 4001..4025, such as 0, 4000 or 4026, return an empty string rather
                // than null, so results can be concatenated or compared without a null check.
                default:
                    return "";
            }
        }
}
