/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.ixvalio.antecipadosdk.Model.API.BaseAPI;

public interface IRequestAntecipado {
}
