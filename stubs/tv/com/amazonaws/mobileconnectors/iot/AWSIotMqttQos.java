// Stand-in for the AWS IoT MQTT quality-of-service levels.
package com.amazonaws.mobileconnectors.iot;

public enum AWSIotMqttQos {
    QOS0,
    QOS1
}
