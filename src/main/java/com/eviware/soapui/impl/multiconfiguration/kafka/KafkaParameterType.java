/*
 * Lists the parameter types with display names and converts between them: getNames gives the names
 * in declaration order (Header, Path, Kafka), and get maps a name back to its constant.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

/**
 *
 *         supported types of parameters
 */
public enum KafkaParameterType
{

    HEADER( "Header" ), PATH( "Path" ), KAFKA( "Kafka" );

    private String name;


    KafkaParameterType( String name )
    {
        this.name = name;
    }


    public String getName()
    {
        return name;
    }


    public static KafkaParameterType get( String name, KafkaParameterType defaultType )
    {
        // Starts as the fallback and is kept when no display name matches, e.g. "Path" returns
        // PATH but "PATH", "path" or null return defaultType.
        KafkaParameterType result = defaultType;

        for( KafkaParameterType item : KafkaParameterType.values() )
        {
            if( item.getName().equals( name ) )
            {
                result = item;
                break;
            }

        }

        return result;
    }


    public static String[] getNames()
    {
        KafkaParameterType[] types = KafkaParameterType.values();
        int itemsAmount = types.length;
        String[] names = new String[itemsAmount];

        for( int index = 0; index < itemsAmount; index++ )
        {
            names[index] = types[index].getName();
        }

        return names;
    }

}
