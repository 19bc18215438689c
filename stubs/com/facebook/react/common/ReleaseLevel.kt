// Stand-in for React Native's release levels (React Native's native core can't load on a JVM).
package com.facebook.react.common

enum class ReleaseLevel { EXPERIMENTAL, CANARY, STABLE }
