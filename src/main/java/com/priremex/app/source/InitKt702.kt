package com.priremex.app.source
