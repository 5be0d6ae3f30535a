// Stand-in for JD Kepler (com.kepler.jd), which no registry serves: the type this project passes with each open.
package com.kepler.jd.sdk.bean

class KeplerAttachParameter
