// Stand-in for the ABSSolute platform's SNMP agent types (maker's library not available).
package obvatia.util;

public enum AbsSnmpAgentType {
    WEBCLIENTX
}
