/*
 * Builds random network addresses as strings. getNewValueInternal assembles either a dotted IPv4
 * address or a colon-separated MAC-48 address from independently drawn parts, and the inherited
 * getValue adds repetition on top. The address kind comes from ComputerAddressProperties and can
 * be switched later through the settings methods.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ComputerAddressGeneratedValueProvider extends BaseParrotProvider 
		implements ComputerAddressSettings {

	public enum ComputerAddress {IPv4, Mac48}

	/**
	 * Defaults to IPv4 with value repetition off.
	 */
	public static GeneratorDescriptor getDefaultDescriptor(){
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab(null);
		descriptor.setType(GeneratorType.compAddress);
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues(false);
		ComputerAddressProperties properties = new ComputerAddressProperties();
		properties.setAddress(ComputerAddress.IPv4);
		descriptor.setProperties(properties);
		return descriptor;
	}
	

	IntegerGeneratedValueProviderInternal ipv4Provider = new IntegerGeneratedValueProviderInternal(0, 255,
			IntegerGeneratedValueProviderInternal.Radix.Decimal, false, 1);

	IntegerGeneratedValueProviderInternal mac48Provider = new IntegerGeneratedValueProviderInternal(0, 0xFF,
			IntegerGeneratedValueProviderInternal.Radix.Hex, false, 1);

	private ComputerAddress computerAddress;
	
	
	public ComputerAddressGeneratedValueProvider(ComputerAddressProperties properties) {
		this.computerAddress = properties.getAddress();
	}
	
	@Override
	protected String getNewValueInternal() {
		// IPv4 takes four parts from ipv4Provider joined by dots; any other kind, including null,
		// falls to the MAC branch with six parts from mac48Provider joined by colons.
		if (this.computerAddress == ComputerAddress.IPv4) {
			StringBuilder sb = new StringBuilder(ipv4Provider.getNewValue());
			for (int i=0;i<3;i++) {
				sb.append(".");
				sb.append(ipv4Provider.getNewValue());
			}
			return sb.toString();
		} else {
			StringBuilder sb = new StringBuilder(mac48Provider.getNewValue());
			for (int i=0;i<5;i++) {
				sb.append(":");
				sb.append(mac48Provider.getNewValue());
			}
			return sb.toString();
		}
	}

	@Override
	public ComputerAddress getAddressType() {
		return this.computerAddress;
	}

	/**
	 * Takes effect on the next generated value.
	 */
	@Override
	public void setAddressType(ComputerAddress type) {
		this.computerAddress = type;		
	}

	
}
