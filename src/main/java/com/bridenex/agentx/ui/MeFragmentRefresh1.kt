package com.bridenex.agentx.ui

// Holds the fragment whose refresh started the request.
class MeFragmentRefresh1(val outer: MeFragment)
