package io.jibble.desktopclient.logic.timeraction
